/*
 * Holds fixed string constants for the mobile secure payment plugin; neither value is computed at
 * run time.
 */
package com.calnoria.billing.api.alipay;

public class PartnerConfig {

	//MobileSecurePay插件名称
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	
	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxh1Y9BhVNFX6/19EDl7pH3gbvDDMvjxlAOP+gOhea5YasPpRz8SAm52YWvsSZXDPdT7oBtCdwszhjdi6QH9Ej7HRc5Rvv5LVPS5vvVLCJOewqzUPStQNNFCRShcwtqLQjXFzIgfBIRmt15jHYGHQ9pckyp5UtexE7CuHKXdVcuwIDAQAB";
}
