/*
 * Loads images from file paths into ImageViews, with an in-memory bitmap cache in front. loadImage
 * tags each view with the requested path. It serves cache hits at once; on a miss it shows the
 * default bitmap and queues an ImageLoadTask on the TaskQueue. The task decodes the file, caches
 * the bitmap and posts it to ImageHandler, which sets it only if the view's tag still matches. The
 * tag check runs both before decoding and before display, so a view rebound to another path never
 * receives a stale image.
 */
package com.pritatec.StartParty.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pritatec.StartParty.http.TaskQueue;
import com.pritatec.StartParty.model.ImageItem;
import com.pritatec.StartParty.view.FadeImageView;

public class ImageLoader
{
    
    private static ImageLoader instance;
    
    private BitmapLruCache memoryCache;
    
    private TaskQueue executor;
    
    private ImageHandler mainHandler;
    
    /**
     * Created lazily on the first call. The handler binds to that calling thread's Looper, so the
     * first call must happen on a thread that has one.
     */
    public static ImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        
        return instance;
    }
    
    public ImageLoader()
    {
        executor = new  TaskQueue(2);
        mainHandler = new ImageHandler();
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        
        // The cache size passed to BitmapLruCache is one eighth of Runtime.maxMemory(). For
        // example, a 256 MB heap gives a value of 32 MB.
        int cacheSize = maxMemory/8;
        memoryCache = new BitmapLruCache(cacheSize);
        
        
    }
    
    /**
     * 加载图片，先从内存缓存获取
     * 
     * @param img 图片实体
     * @param imageView 图片框
     * @param defaultImage 默认图片
     */
    public void loadImage(ImageItem img,ImageView imageView,Bitmap defaultImage)
    {
        // The tag is set before any early return, so a task queued earlier for another path sees
        // the mismatch.
        imageView.setTag(img.getPath());
        // Items marked not loadable after a failed decode get the default bitmap and are not
        // queued again.
        if(!img.isLoadable()){
            imageView.setImageBitmap(defaultImage);
        }else{
            Bitmap bitmap = getFromCache(img.getPath());
            if(bitmap!=null){
                Logger.debug("内存获取");
                imageView.setImageBitmap(bitmap);
            }else{
                imageView.setImageBitmap(defaultImage);
                ImageRequest request = new ImageRequest(img,imageView);
                ImageLoadTask task = new ImageLoadTask(request);
                executor.enqueue(task);
            }
            
        }
        
      
    }
    
    
    
    private class ImageLoadTask implements Runnable
    {
        private ImageRequest request;
        
        public  ImageLoadTask(ImageRequest request){
            this.request = request;
        }
        
        public void run()
        {
            String path =(String)request.imageView.getTag();
            if(path.equals(request.image.getPath())){
                ImageSizeUtils.ImageSize imageSize = ImageSizeUtils.getImageSize(request.imageView);

                // Decodes at two thirds of the view's measured size; for example, a 300 by 300
                // view asks for 200 by 200.
                Bitmap bitmap = BitmapUtils.getBitmap(request.image.getPath(),imageSize.width*2/3,imageSize.height*2/3);
                Logger.debug("文件获取");
                if(bitmap==null){
                    //加载图片失败
                    request.image.setLoadable(false);
                }else{
                    putToCache(request.image.getPath(),bitmap); 
                    request.bitmap = bitmap;
                    Message message = new Message();
                    message.what = 1;
                    message.obj = request;
                    mainHandler.sendMessage(message);
                }
                
                
            }
        }
    }
    
    
    
    /** 
     * 图片请求类 
     */
    private class ImageRequest
    {
        
        ImageItem image;
        
        ImageView imageView;
        
        Bitmap bitmap;
        
        public ImageRequest(ImageItem image,ImageView imageView){
            this.image = image;
            this.imageView = imageView;
        }
    }
    
    private class ImageHandler extends Handler
    {
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.what == 1){
                ImageRequest request = (ImageRequest)msg.obj;
                String path =(String)request.imageView.getTag();
                // Checks the tag again because the view may have been given another path while the
                // file was decoding.
                if(path.equals(request.image.getPath())){
                    if (request.imageView instanceof FadeImageView) {
                        ((FadeImageView) request.imageView).setImageWithFade(request.bitmap, request.image.getPath());
                    } else {
                        request.imageView.setImageBitmap(request.bitmap);
                    }
                }
            }
        }
    }
        
    
    /**
    * 从缓存中获取图片
    * 
    * @param key 缓存所使用的key
    * @return 缓存中取出的图片
    */
   private Bitmap getFromCache(String key)
   {
       // An empty key, or any throwable from the cache, gives null, which callers treat as a miss.
       Bitmap bitmap = null;
       try
       {
           if (!StringUtils.isEmpty(key))
           {
               bitmap = memoryCache.get(key);
           }
       }
       catch (Throwable e)
       {
           e.printStackTrace();
       }
       
       return bitmap;
   }
   
   /**
    * 将图片放进内存缓存
    * 
    * @param key 缓存所使用的key
    * @param bitmap 要放进缓存的图片
    */
   private void putToCache(String key,Bitmap bitmap)
   {
       try
       {
           // Only stores a key that is not in the cache yet, so an existing bitmap for that path
           // is kept.
           if (getFromCache(key) == null && bitmap != null)
           {
               memoryCache.put(key , bitmap);
           }
       }
       catch (Throwable e)
       {
           e.printStackTrace();
       }
   }
   
}
