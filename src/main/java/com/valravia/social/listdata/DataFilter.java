package com.valravia.social.listdata;

import com.valravia.plugins.model.BaseModel;

/**
 * 数据过滤器
 * @param <T> 过滤器实体
 */
public interface DataFilter<T extends BaseModel> {
	
	/**
	 * 过滤器
	 * @param t 待判断的数据
	 * @return 是否保留该数据
	 */
	public boolean filter(T t);
}
