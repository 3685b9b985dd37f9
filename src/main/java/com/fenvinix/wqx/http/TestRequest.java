/*
 * Supplies canned JSON reply strings keyed by HTTP.URL_TYPE, which HTTP's TestAsync parses and
 * logs after a one-second delay.
 */
package com.fenvinix.wqx.http;

/**
 * 测试http请求时用于返回测试数据
 */
public class TestRequest {

	/**
	 * 根据URL_TYPE，返回相应的测试数据
	 * @param type
	 * @return 
	 */
	public static String getTestRequest(HTTP.URL_TYPE type){
		// Routes without a case, all but the five listed, leave this null and get null back.
		String retString = null;
		switch (type) {
		case LOGIN:
			retString = "{\"code\":200,\"msg\":\"登录成功\",\"data\":\"\"}";
			break;
		case REGISTER:
			retString = "{\"code\":200,\"msg\":\"注册成功\",\"data\":\"\"}";
			break;
		case REG_CODE:
			retString = "{\"code\":200,\"msg\":\"验证码发送成功\",\"data\":\"\"}";
			break;
		case VAL_CODE:
			retString = "{\"code\":200,\"msg\":\"验证码正确\",\"data\":\"\"}";
			break;
	// Each mock sets code 200, which filterCode would pass since only -1 and -2 fail; the payload
	// sits under data, not obj, so the obj reading in HTTP finds nothing in these strings.
	case GOODS:
		retString = "{\"code\":200,\"msg\":\"\",\"data\":[{\"billId\":\"1\",\"billName\":\"汽车保险\",\"billCount\":12,\"billContent\":\"享【立省100元】油卡、空气净化器、车载工具箱多种礼品任选。报案1天赔付,超时百倍罚息！\",\"billMoney\":\"1500.00\",\"billTime\":\"2015-05-01 至 2016-01-01\",\"billIcon\":\"\",\"billImage\":\"\",\"billContent2\":\"赠全年无限次非事故道路救援（拖车,送油,换胎,修理等）•三者险•车损险•司乘险•盗抢险•玻璃险•划痕险•自燃险•不计免赔\"},{\"billId\":\"2\",\"billName\":\"汽车里程保险\",\"billCount\":12,\"billContent\":\"享【立省100元】油卡、空气净化器、车载工具箱多种礼品任选。报案1天赔付,超时百倍罚息！\",\"billMoney\":\"1500.00\",\"billTime\":\"2015-05-01 至 2016-01-01\",\"billIcon\":\"\",\"billImage\":\"\",\"billContent2\":\"赠全年无限次非事故道路救援（拖车,送油,换胎,修理等）•三者险•车损险•司乘险•盗抢险•玻璃险•划痕险•自燃险•不计免赔\"},{\"billId\":\"3\",\"billName\":\"汽车里程保险\",\"billCount\":12,\"billContent\":\"享【立省100元】油卡、空气净化器、车载工具箱多种礼品任选。报案1天赔付,超时百倍罚息！\",\"billMoney\":\"1500.00\",\"billTime\":\"2015-05-01 至 2016-01-01\",\"billIcon\":\"\",\"billImage\":\"\",\"billContent2\":\"赠全年无限次非事故道路救援（拖车,送油,换胎,修理等）•三者险•车损险•司乘险•盗抢险•玻璃险•划痕险•自燃险•不计免赔\"}]}";
		break;

		}
		return retString;
	}

}
