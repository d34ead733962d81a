package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 地址选择器中的省份 <br>
 * The same data as Province.
 */
public class ProvinceBean extends Province {
}
