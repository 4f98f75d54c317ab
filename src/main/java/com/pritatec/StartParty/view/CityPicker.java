/*
 * Three linked scroll pickers choose a province, a city and a county read from the asset
 * area.json. The constructors parse that file into a province list and two maps keyed by parent
 * code. onFinishInflate then attaches the layout, seeds each picker with its first entries and
 * installs listeners. A province change reloads cities and counties, a city change reloads
 * counties, and a county change stores its code. Each accepted selection posts SELECT_MESSAGE to
 * the handler, which calls the caller's OnSelectListener.
 */
package com.pritatec.StartParty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.CityInfo;
import com.pritatec.StartParty.util.AreaManager;
import com.pritatec.StartParty.util.AssetFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityPicker extends LinearLayout{
	private Context context;
	private ScrollerNumberPicker provincePicker ;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker countyPicker;
	private AreaManager addressHelper;
	private OnSelectListener selectingListener;
	private String  cityCode;
	/**
	 * Last row seen per picker; -1 means none yet, so the first selection of any row, row 0
	 * included, counts as a change.
	 */
	private int lastProvinceId = -1;
	private int lastCityId = -1;
	private int lastCountyId = -1;
	private String cityString;
	private List<CityInfo> provinceList = new ArrayList<CityInfo>();
	/**
	 * City lists keyed by province code and county lists keyed by city code, both built by
	 * AddressParser.parseCityMap.
	 */
	private HashMap<String, List<CityInfo>> cityMap = new HashMap<String, List<CityInfo>>();
	private HashMap<String, List<CityInfo>> countyMap=new HashMap<String, List<CityInfo>>();

	private final static int SELECT_MESSAGE = 1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){ 

		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			case SELECT_MESSAGE:
				if(selectingListener!=null)selectingListener.onSelecting(true);
				break;

			default:
				break;
			} 			
		}
	};



	public interface OnSelectListener{
		public void onSelecting(boolean isSelect);
	}
	public void setOnSelectingListener(OnSelectListener listener) {
		this.selectingListener = listener;
	}



	public CityPicker(Context context) {
		super(context);
		this.context=context;
		getaddressinfo();
	}


	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context=context;
		getaddressinfo();
	}


	/**
	 * Runs in both constructors, so the three collections are filled before onFinishInflate reads
	 * them. The JSON string is parsed once per call (area0, area1, area2) through one parser,
	 * whose cityCodes list therefore gathers codes from both area1 and area2.
	 */
	private void getaddressinfo(){
		AddressParser parser=new AddressParser();
		String area_str=AssetFileUtils.readAssetFile(context, "area.json");
		provinceList=parser.parseProvinces(area_str, "area0");
		cityMap=parser.parseCityMap(area_str, "area1");
		countyMap=parser.parseCityMap(area_str, "area2");

	}
	@Override
	protected void onFinishInflate() { 
		super.onFinishInflate();
		// Android calls onFinishInflate when this view is inflated from XML, and only then are the
		// pickers found and wired.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);

		addressHelper = AreaManager.getInstance();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		countyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		// Picker row ids are used below as indexes into AreaManager's province, city and county
		// code lists, so each row must line up with the code at the same position.
		provincePicker.setData(addressHelper.loadProvinces(provinceList));
		provincePicker.setDefault(0);
		cityPicker.setData(addressHelper.loadCities(cityMap, addressHelper.getProvinceCodes().get(0)));
		cityPicker.setDefault(0);
		countyPicker.setData(addressHelper.loadCounties(countyMap, addressHelper.getCityCodes().get(0)));
		countyPicker.setDefault(0);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onItemSelecting(int id, String text) {
			}

			@Override
			public void onItemSelected(int id, String text) {
				Log.i("kkkk", id+"text----->"+text);
				if(!text.equals("") && text != null){
					if(lastProvinceId != id){
						System.out.println("endselect");
						// If either lower picker shows no text, this returns before lastProvinceId
						// is updated or a message is sent, so the same row counts as a change next
						// time.
						String cityText = cityPicker.getSelectedText();
						if(cityText == null || cityText.equals("")){
							return;
						}
						String countyText = countyPicker.getSelectedText();
						if(countyText == null || countyText.equals("")){
							return;
						}


						// Cities load before counties, and counties are then taken from city code
						// 0 as read after loadCities, matching the city picker's reset to row 0;
						// e.g. choosing row 3 loads the cities of the fourth province code.
						cityPicker.setData(addressHelper.loadCities(cityMap, addressHelper.getProvinceCodes().get(id)));
						cityPicker.setDefault(0);
						countyPicker.setData(addressHelper.loadCounties(countyMap, addressHelper.getCityCodes().get(0)));
						countyPicker.setDefault(0);
						int listSize = provincePicker.getListSize();
						if(id > listSize ){
							provincePicker.setDefault(listSize-1);
						}
					}
					lastProvinceId = id;
					Message message = new Message(); 
					message.what = SELECT_MESSAGE; 
					handler.sendMessage(message);

				}
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onItemSelecting(int id, String text) {
			}
			@Override
			public void onItemSelected(int id, String text) {
				
				if(!text.equals("") && text != null){
					if(lastCityId != id){
						String provinceText = provincePicker.getSelectedText();
						if(provinceText == null || provinceText.equals("")){
							return;
						}
						String countyText = countyPicker.getSelectedText();
						if(countyText == null || countyText.equals("")){
							return;
						}
						countyPicker.setData(addressHelper.loadCounties(countyMap, addressHelper.getCityCodes().get(id)));
						countyPicker.setDefault(0);

						int listSize = cityPicker.getListSize();
						if(id > listSize ){
							cityPicker.setDefault(listSize-1);
						}

					}
					lastCityId = id;
					Message message = new Message(); 
					message.what = SELECT_MESSAGE; 
					handler.sendMessage(message);

				}
			}
		});
		countyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onItemSelecting(int id, String text) {
			}
			@Override
			public void onItemSelected(int id, String text) {


				if(!text.equals("") && text != null){
					if(lastCountyId != id){
						String provinceText = provincePicker.getSelectedText();
						if(provinceText == null || provinceText.equals("")){
							return;
						}
						String cityText = cityPicker.getSelectedText();
						if(cityText == null || cityText.equals("")){
							return;
						}


					     // The only place cityCode is set, so getCity_code_string returns null
					     // until a county row different from the last one has been accepted.
					     cityCode=addressHelper.getCountyCodes().get(id);
					
						int listSize = countyPicker.getListSize();
						if(id > listSize ){
							countyPicker.setDefault(listSize-1);
						}

					}
					lastCountyId = id;
					Message message = new Message(); 
					message.what = SELECT_MESSAGE; 
					handler.sendMessage(message);

				}
			}
		});
	}
	public String getCity_code_string(){
		return cityCode;
	}

	
	public String getCity_string(){
		// Names are joined with no separator, e.g. "A", "B" and "C" give "ABC".
		cityString= provincePicker.getSelectedText()+cityPicker.getSelectedText()+countyPicker.getSelectedText();
		return cityString;	
	}
	/**
	 * Its public code lists grow with every parse call on the same instance and are never cleared.
	 */
	public static class AddressParser {
		
		
		public  ArrayList<String> provinceCodes = new ArrayList<String>();
		public  ArrayList<String> cityCodes = new ArrayList<String>();
		
		
		/**
		 * Expects the value at key to be an object mapping code to name; e.g. {"area0":{"11":"X"}}
		 * gives one CityInfo with id 11 and name X. Gson's JsonObject keeps insertion order, so
		 * the list follows the file.
		 */
		public  List<CityInfo> parseProvinces(String JSONString,String key) {
			List<CityInfo> list = new ArrayList<CityInfo>();

			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(JSONString);
			JsonObject jsonObj = element.getAsJsonObject();
			JsonObject lang = jsonObj.getAsJsonObject(key);

			Set<Map.Entry<String, JsonElement>> entries = lang.entrySet();
			Iterator<?> it = entries.iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it
				.next();
				CityInfo cityinfo = new CityInfo();
				cityinfo.setCityName(entry.getValue().getAsString());
				cityinfo.setId(entry.getKey());
				provinceCodes.add(entry.getKey());
				list.add(cityinfo);
			}
			System.out.println(provinceCodes.size());

			return list;
		}
		
		/**
		 * Expects the value at key to map a parent code to an array of [name, code] pairs; e.g.
		 * {"11":[["Y","1101"]]} maps 11 to one CityInfo named Y with id 1101. Each call parses the
		 * whole string again.
		 */
		public  HashMap<String, List<CityInfo>> parseCityMap(String JSONString,String key) {
			HashMap<String, List<CityInfo>> map = new HashMap<String, List<CityInfo>>();
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(JSONString);
			JsonObject jsonObj = element.getAsJsonObject();
			JsonObject lang = jsonObj.getAsJsonObject(key);

			Set<Map.Entry<String, JsonElement>> entries = lang.entrySet();
			Iterator<?> it = entries.iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it
						.next();
				List<CityInfo> list = new ArrayList<CityInfo>();
				
				JsonArray ja = entry.getValue().getAsJsonArray();
				for (int i = 0; i < ja.size(); i++) {
					CityInfo cityinfo=new CityInfo();
					cityinfo.setCityName(ja.get(i).getAsJsonArray().get(0).getAsString());
					cityinfo.setId(ja.get(i).getAsJsonArray().get(1).getAsString());
					cityCodes.add(ja.get(i).getAsJsonArray().get(1).getAsString());
					list.add(cityinfo);
				}
				map.put(entry.getKey(), list);
			}

			return map;
		}
	}
}
