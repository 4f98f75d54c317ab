/*
 * Runs one HTTP request on the shared pool and reports back on the thread that built the task.
 * execute or executeWithUrl posts a pre-execute message that shows the progress view, then queues
 * the task. run calls doInBackground on a pool thread, which fetches by method, parses the text
 * and posts the result back. onPostExecute then closes the view and calls onSuccess for a non-null
 * result, else onError with the code and message recorded on the failed path.
 */
package com.pritatec.StartParty.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.StringUtils;

import java.util.Map;

/**
 * 联网异步加载数据
 * 
 */
public class HttpTask<T> implements Runnable {
	/**GET访问*/
	public static final int METHOD_GET = 1;
	/**POST访问*/
	public static final int METHOD_POST = 2;
	public static final int METHOD_UPLOAD = 3;
	public static final int METHOD_DELETE = 4;
	
	/**执行前消息*/
	private static final int MSG_PRE_EXECUTE = 0;
	/**执行完成消息*/
	private static final int MSG_POST_EXECUTE = 1;
	
	/**Context对象*/
	private Context context;
	/**请求URL*/
	private String url;
	/**POST数据*/
	private String postData = "";
	
	private int method;
	/**
	 * Set only on failure paths and never reset by the task.
	 */
	private int errorCode;
	private String errorMessage;
	/**
	 * Used only by upload requests and set together with bitmaps through setMultipartData.
	 */
	private Map<String,Object> formData;
	private Map<String,Bitmap> bitmaps;
	
	private ResponseParser<T> responseParser;
	private HttpCallback<T> callBack;
	
	/**
	 * Created with the constructing thread's Looper, so the task must be built on a thread that
	 * has one, and onPreExecute and onPostExecute run on that thread.
	 */
	private HttpTask<T>.ResponseHandler handler = new ResponseHandler();
	private ProgressView progressView;
	
	/**
	 * Leaves parser and callback null; with no callback a result is only logged as an error.
	 */
	public HttpTask(Context context, String url) {
		this.context = context;
		this.url = url;
		this.method = METHOD_POST;
	}
	
	public HttpTask(Context context, HttpCallback<T> callBack) {
		this(context, METHOD_POST, callBack);
	}
	
	public HttpTask(Context context, int method, ProgressView progressView, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
		this.context = context;
		this.method = method;
		this.progressView = progressView;
		this.responseParser = responseParser;
		this.callBack = callBack;
	}

	
	public HttpTask(Context context) {
		// url stays null until setUrl or executeWithUrl supplies it, otherwise the task reports
		// code -1.
		this(context, METHOD_POST, null);
	}

	public HttpTask(Context context, int method, HttpCallback<T> callBack) {
		this(context, method, null, null, callBack);
	}

	public HttpTask(Context context, ResponseParser<T> responseParser,HttpCallback<T> callBack) {
		this(context, METHOD_POST, null, responseParser, callBack);
	}
	
	public HttpTask(Context context, ProgressView progressView,ResponseParser<T> responseParser,HttpCallback<T> callBack) {
		this(context, METHOD_POST, progressView, responseParser, callBack);
	}

	public HttpTask(Context context, int method, ResponseParser<T> responseParser,HttpCallback<T> callBack) {
		this(context, method, null, responseParser, callBack);
	}


	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setPostData(String postData) {
		this.postData = postData;
	}
	
	public void setMethod(int method) {
		this.method = method;
	}

	public void setProgressView(ProgressView progressView) {
		this.progressView = progressView;
	}
	

	public void setResponseParser(ResponseParser<T> responseParser) {
		this.responseParser = responseParser;
	}
	
	public void setCallBack(HttpCallback<T> callBack) {
		this.callBack = callBack;
	}
	
	public void setMultipartData(  Map<String,Object> formData,Map<String,Bitmap> bitmaps) {
		this.formData = formData;
		this.bitmaps = bitmaps;
		// Forces upload mode, so a later setMethod call overrides it.
		this.method = METHOD_UPLOAD;
	}

	/**任务开始执行前调用，显示进度视图*/
	protected void onPreExecute() {
		if(progressView != null)
			progressView.show();
	}

	/**任务执行线程中调用，用于数据获取（联网）；未设置解析器时返回原始内容*/
	protected T doInBackground() {
		T state = null;
		 // An empty url returns at once with code -1, without any network call.
		 if( StringUtils.isEmpty(url)  ){
			 errorCode = -1;
			 errorMessage = "请求链接为空！";
			 return state;
		 }
		 Logger.debug("url "+url);
		 Logger.debug("postData "+postData);
		 String content = "";
		try {
			if(method == METHOD_GET){
				content = HttpUtils.doGet(url);
			}else if(method == METHOD_POST){
				content = HttpUtils.doPost(url, postData);
			}else if(method == METHOD_UPLOAD){
				content = HttpUtils.doUpload(url, formData, bitmaps);
			}
			Logger.debug("content "+content);
			
			// A literal "null" body, in any letter case, counts as empty and gives code -2.
			if( StringUtils.isEmpty(content) || content.equalsIgnoreCase("null")){
				errorCode = -2;
				errorMessage = "数据空异常";
				return state;
			}
			
			if (responseParser != null) {
				state = responseParser.parse(content);
			} else {
				// Unchecked cast: without a parser the raw text is returned, so T has to be String
				// for callers to use it.
				state = (T) content;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -1;
			errorMessage = "数据加载失败，请检查网络后重试";
		}
		return state;
	}

	/**后台任务执行完成后在主线程回调结果*/
	protected void onPostExecute(T state) {
		if(progressView != null)
			progressView.close();
		
		// A null result or a missing callback falls to the error branch.
		if(state!=null  && callBack != null){
			callBack.onSuccess(state);
		}else{
			// A null result with no recorded message, as when the parser returns null, becomes
			// code -3.
			if( StringUtils.isEmpty(errorMessage) ){
				errorCode = -3;
				errorMessage = "请求异常";
			}
			Logger.debug("errorCode:"+errorCode+",errorMessage:"+errorMessage);
			if(callBack != null)
				callBack.onError(errorCode, errorMessage);
		}
		
	}
	
	/**
	 * Closes the progress view only; no callback is invoked.
	 */
	protected void onCancelled(){
		Logger.debug("onCancelled");
		if(progressView != null)
			progressView.close();
	}
	
	@Override
	public void run() {
		// Runs on a pool thread; only the message sent through handler returns to the constructing
		// thread.
		T state=doInBackground();
		Message msg=new Message();
		msg.what=MSG_POST_EXECUTE;
		msg.obj=state;  
		handler.sendMessage(msg);
	}

	private class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			T state = (T) msg.obj;
			switch (msg.what) {
			case MSG_PRE_EXECUTE:
				onPreExecute();
				break;
			case MSG_POST_EXECUTE:
				onPostExecute(state);
				break;
			}
		}
	}
	
	public void execute() {
		Logger.debug("url = " + url + "\npost = " + postData);
		// The pre-execute message is sent before the task is queued, and the post-execute message
		// reaches the same handler later, so the view is shown before it is closed.
		handler.sendEmptyMessage(MSG_PRE_EXECUTE);
		TaskExecutor.getInstance().execute(this);
	}

	/** 以新的URL和可选的POST数据执行 */
	public void executeWithUrl(String... strings) {
		// No arguments records code -1 but still queues the task with the url already held; if
		// that url is set, the request proceeds.
		if (strings.length == 0) {
			errorCode = -1;
			errorMessage = "参数错误！";
		} else {
			url = strings[0];
			// Post data is taken only with exactly two arguments: ("u", "a=1") posts "a=1", while
			// ("u") or ("u", "a", "b") posts an empty string.
			postData = (strings.length == 2) ? strings[1] : "";
			Logger.debug("url = " + url + "\npost = " + postData);
		}
		handler.sendEmptyMessage(MSG_PRE_EXECUTE);
		TaskExecutor.getInstance().execute(this);
	}
	
}
