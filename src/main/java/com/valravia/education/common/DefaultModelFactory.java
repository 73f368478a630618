/*
 * Builds model objects with preset values. getModel creates an instance through the no-argument
 * constructor and passes it to process, which fills fixed fields for RankingsItem, MarketingItem
 * or CountryItem. When reflection fails, the exception is printed and null is returned. Any other
 * class comes back with only its constructor's defaults.
 */
package com.valravia.education.common;

import com.valravia.education.models.CountryItem;
import com.valravia.education.models.MarketingItem;
import com.valravia.education.models.RankingsItem;

/**
 * 模型默认值工厂
 *
 */
public class DefaultModelFactory {

	/**
	 * 国家列表，中国
	 */
	public static final int COUNTRY_ITEM_CHINA = 1;
	/**
	 * 国家列表，美国
	 */
	public static final int COUNTRY_ITEM_US = 2;
	
	/**
	 * 获取模型
	 * @param clzz
	 * @param initFlag
	 * @return 创建失败返回空
	 */
	public static <T> T getModel(Class<T> clzz, int initFlag) {
		
		T model = null;
		try {
			model = clzz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// process returns a null model unchanged, so a failed newInstance yields null here.
		return process(model, initFlag);
	}
	
	/**
	 * 获取模型
	 * @param clzz
	 * @return 创建失败返回空
	 */
	public static <T> T getModel(Class<T> clzz) {
		// -1 matches neither COUNTRY_ITEM_CHINA nor COUNTRY_ITEM_US, so a CountryItem built this
		// way keeps its constructor values.
		return getModel(clzz, -1);
	}
	
	/**
	 * 填充假数据
	 * @param model
	 * @param initFlag
	 */
	private static <T> T process(T model, int initFlag) {
		
		if (null == model) {
			return model;
		}
		
		//排行榜
		if (model instanceof RankingsItem) {
			((RankingsItem)model).city_name = "Beijing";
			((RankingsItem)model).colorId = 1;
		}
		
		//名片消息
		else if (model instanceof MarketingItem) {
			((MarketingItem)model).name = "colleagues";
			((MarketingItem)model).title = "同行风采";
		}
		
		//国家列表
		else if (model instanceof CountryItem) {
			// Flag 1 selects the +86 entry, and flag 2 the +1 entry with value "001". Any other
			// flag leaves the fields as the constructor set them.
			if (initFlag == COUNTRY_ITEM_CHINA) {
				((CountryItem)model).code = "+86";
				((CountryItem)model).pic = "https://img.edu-app.example/0flag/ic_flag_China.png";
				((CountryItem)model).text = "中国";
				((CountryItem)model).value = "";
			} else if (initFlag == COUNTRY_ITEM_US) {
				((CountryItem)model).code = "+1";
				((CountryItem)model).pic = "https://img.edu-app.example/0flag/ic_flag_America.png";
				((CountryItem)model).text = "美国";
				((CountryItem)model).value = "001";
			}
		}
		
		return model;
	}
}
