/*
 * Builds the signed request addresses and parameter sets that the client sends to the billing
 * backend, with one static builder per interface type, each named by an itype code such as mobe38
 * or paya01. Almost every builder takes the same path: it formats a query string from a fixed
 * template, fills a HashMap with the same named values plus the shared appcode, mver and pver,
 * passes that map to RequestSigner.sign, appends the result as sign and puts a base address in
 * front. The signature is kept in the shared static lastSignature, so each call overwrites it, and
 * a signing failure leaves the previous call's value in place. User id and session id are mostly
 * read from BillPreferences at call time, while appCode and appVersionCode are read once from
 * BillApplication.getSettings() when the class is first loaded.
 */
package com.renritra.billexpert;

import android.text.TextUtils;

import com.renritra.billexpert.support.DataUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.RequestSigner;
import com.renritra.billexpert.util2.TripleDesCipher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every member is static. The templates are private compile-time
 * constants, so declaring them after the builders that read them has no effect on their values.
 * lastSignature starts as "1" and is written by every builder, and it is what each builder appends
 * as sign. mobileUrl and mobileApiUrl are declared with the same address; most builders put
 * mobileUrl in front and a few use mobileApiUrl.
 */
public class MobileApiUrls {
	/**
	 * 接口地址
	 */
	public static final String mobileApiUrl = "http://imobile.billing.example/mobile.do?";
	/**
	 * 接口地址
	 */
	private static String mobileUrl = "http://imobile.billing.example/mobile.do?";
	/**
	 * 默认支付中心地址
	 */
	private static final String payCenterUrl = "http://paycenter.billing.example/paycenter.do?";
	/**
	 * appCode:app唯一标识
	 */
	public static final String appCode = BillApplication.getSettings().ACTIVITY_SERVICE_NAME;
	/**
	 * 版本号
	 */
	public static final int appVersionCode = BillApplication.getSettings().PACKAGE_NAME;
	/**
	 * 接口通信格式版本
	 */
	public static String protocolVersion = "001.003.001";
	/**
	 * 上一次请求的数字签名
	 */
	private static String lastSignature = "1";

	/**
	 * 通过TradeId获取小票详情URL
	 * 
	 * @param userId
	 * 
	 * @param sessionId
	 * 
	 * @param tradeId
	 * 
	 * @return
	 */
	public static String buildTradeIdUrl(String userId, String sessionId,
			String tradeId) {
		// 1.接口类型（接口唯 一标识）	itype	√	String	
		// 2.用户ID	userid	√	String	
		
		// 3.用户识别码	sessionid	√	String	
		
		// 4.交易流水号	tradeid		String	
		
		String str = String.format(tradeIdFormat, "mobe38", userId, sessionId,
				tradeId, appCode, appVersionCode, protocolVersion);

		// The signature covers the keys and values put into this map, not the formatted string.
		// HashMap iteration order does not follow insertion order, so the order of these put calls
		// fixes nothing that RequestSigner sees.
		Map<String, String> params = new HashMap<String, String>();
		params.put("itype", "mobe38");
		// 1.用户ID	userid	√	String	
		params.put("userid", BillPreferences.getUserId());
		// 2.用户识别码	sessionid	√	String	
		params.put("sessionid", BillPreferences.getSessionId());
		// 3.交易流水号	tradeid		String	
		params.put("tradeid", tradeId);
		// appcode:app唯一标识	appcode	√	String	
		params.put("appcode", appCode);
		// 版本号	mver	√	int	
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本	pver	√	String	
		params.put("pver", protocolVersion);

		try {
			// sign recomputes lastSignature from the map. If it throws IOException, the exception
			// is only printed and the field keeps whatever the previous builder stored, so the URL
			// still gets a sign value.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The signature goes last and is not part of the map it was computed from; the query
		// string ends as ...&pver=001.003.001&sign= followed by the signature.
		str += "&sign=" + lastSignature;

		// mobileUrl already ends with ?, so the formatted string is joined to it directly to make
		// the full address.
		return mobileUrl + str;
	}

	/** TradeId获取 小票详情 */
	private static final String tradeIdFormat = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 获取门店人员
	 * 
	 * @param userId
	 *            用户ID
	 * 
	 * @param shopEntityId
	 *            门店Id
	 * 
	 * @param shopEntityType
	 *            门店类型
	 * 
	 * @param personNum
	 *            人数
	 * 
	 * @param showNum
	 *            显示数量
	 * 
	 * @param packageGoods
	 *            打包商品
	 * 
	 * @param startNum
	 *            开始数量
	 * 
	 * @return
	 */
	public static String buildShopPersonnelUrl(String userId,
			String shopEntityId, String shopEntityType, int personNum,
			String showNum, String packageGoods, String startNum) {

		// personNum is an int printed through %s, which gives its decimal digits, so personNum 4
		// gives personnum=4. That matches String.valueOf in the map. showNum, packageGoods and
		// startNum go in as given, and a null prints as the text null.
		String str = String.format(shopEntityPackageFormat, "mobt01", userId,
				BillPreferences.getSessionId(), shopEntityId, shopEntityType,
				personNum, showNum, packageGoods, startNum, appCode,
				appVersionCode, protocolVersion);

		// Each value placed in the URL has a matching key here; a field added to only one side
		// would make the signature cover a different set of fields from the address.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobt01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 门店ID
		params.put("shopentityid", shopEntityId);
		// 门店类型
		params.put("shopentitytype", shopEntityType);

		// String.valueOf renders the int the same way the %s in the template does, which keeps the
		// signed and sent text equal.
		params.put("personnum", String.valueOf(personNum));
		// 展示数量
		params.put("shownum", showNum);
		// 打包商品
		params.put("packagegoods", packageGoods);
		// 开始数量
		params.put("startnum", startNum);

		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);

		try {
			// On failure only the stack trace is printed and lastSignature stays as it was, so the
			// returned URL carries the previous request's signature.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Appended after formatting because the signature cannot exist until the map has been
		// signed.
		str += "&sign=" + lastSignature;

		// The base address already holds the trailing ?.
		return mobileUrl + str;

	}

	/** 获取门店人员 */
	private static final String shopEntityPackageFormat = "itype=%s&userid=%s&sessionid=%s&shopentityid=%s&shopentitytype=%s&personnum=%s&shownum=%s&packagegoods=%s&startnum=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 累计展示次数 地址
	 * 
	 * @param shopEntityId
	 *            门店ID
	 * 
	 * @param displayNum
	 *            展示次数
	 * 
	 * @return
	 */
	public static String buildDisplayNumUrl(String shopEntityId,
			String displayNum) {
		// displayNumFormat puts shopentityid and displaynum before appcode and userid, and uses %s
		// for mver, which prints appVersionCode exactly as %d would. The argument order here
		// follows that layout, not the order of the map.
		String str = String.format(displayNumFormat, "mobt02", shopEntityId,
				displayNum, appCode, appVersionCode, BillPreferences.getUserId(), BillPreferences.getSessionId(), protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobt02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 门店ID
		params.put("shopentityid", shopEntityId);

		// displayNum is a string sent as given in both the URL and the map; no escaping is
		// applied.
		params.put("displaynum", displayNum);

		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address with the mobt02 query and its signature.
		return mobileUrl + str;
	}

	/** 累计展示次数 */
	private static final String displayNumFormat = "itype=%s&shopentityid=%s&displaynum=%s&appcode=%s&mver=%s&userid=%s&sessionid=%s&pver=%s";

	/**
	 * 根据门店ID获取门店信息
	 * 
	 * @param userId
	 *            用户ID
	 * 
	 * @param sessionId
	 *            用户识别码
	 * 
	 * @param shopId
	 *            门店ID
	 * 
	 * @return 网络请求链接
	 */
	public static String buildShopUrl(String userId, String sessionId,
			String shopId) {
		// userId and sessionId fill the template positionally, so their order must match userid
		// then sessionid in shopIdFormat.
		String str = String.format(shopIdFormat, "mobv02", userId, sessionId,
				shopId, appCode, appVersionCode, protocolVersion);
		// The signed map builds the same seven fields as shopIdFormat, with shopid as the only
		// field specific to mobv02.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 门店ID
		params.put("shopid", shopId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			// Whatever sign returns is stored in the shared field before it is read back on the
			// append line below.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Joins base and query; the method has no other output or side effect apart from updating
		// lastSignature.
		return mobileUrl + str;
	}

	/** 根据门店ID获取门店信息 */
	private static final String shopIdFormat = "itype=%s&userid=%s&sessionid=%s&shopid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 更改发票抬头url
	 * 
	 * @param receiptId
	 *            发票抬头ID
	 * @param company
	 *            公司名称
	 * @param isDefault
	 *            是否默认
	 * @return 网络请求链接
	 */
	public static String buildReceiptCompanyUrl(String receiptId,
			String company, String isDefault) {

		// Only company passes through DataUtils.urlEncode before it enters the query string;
		// receiptId and isDefault are inserted as given, so a & or = inside them would split the
		// query.
		String str = String.format(receiptCompanyDefaultFormat, "mobp02",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				receiptId, DataUtils.urlEncode(company), isDefault, appCode, appVersionCode,
				protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobp02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// receiptid is the field that separates this request (mobp02) from the company-only mobp04
		// request in buildCompanyUrl.
		params.put("receiptid", receiptId);

		// The map holds company in its raw form, so the signature is over the unencoded name while
		// the address carries the encoded one.
		params.put("companyname", company);

		params.put("isdefault", isDefault);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address ending in the signature.
		return mobileUrl + str;

	}

	/** 发票抬头 */
	private static final String companyDefaultFormat = "itype=%s&userid=%s&sessionid=%s&companyname=%s&isdefault=%s&appcode=%s&mver=%d&pver=%s";

	/** 更改发票抬头 */
	private static final String receiptCompanyDefaultFormat = "itype=%s&userid=%s&sessionid=%s&receiptid=%s&companyname=%s&isdefault=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 发票抬头url
	 * 
	 * @param company
	 *            公司名称
	 * @param isDefault
	 *            是否默认
	 * @return 网络请求链接
	 */
	public static String buildCompanyUrl(String company, String isDefault) {

		// Same fields as buildReceiptCompanyUrl minus receiptid, under itype mobp04.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobp04");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// The raw company name is signed; its encoded form is what appears in the address.
		params.put("companyname", company);

		params.put("isdefault", isDefault);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);

		try {
			// Signing happens before the query string is formatted; the order makes no difference,
			// because formatting reads nothing that signing changes except through lastSignature,
			// which is appended afterwards.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// companyDefaultFormat has eight placeholders matched by the eight arguments here, with
		// company passed through DataUtils.urlEncode.
		String str = String.format(companyDefaultFormat, "mobp04",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				DataUtils.urlEncode(company), isDefault, appCode,
				appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobp04.
		return mobileUrl + str;

	}

	/**
	 * 用户信息绑定url
	 * 
	 * @param shopEntityId
	 *            门店ID
	 * @param name
	 *            姓名
	 * @param roomNo
	 *            房间号
	 * @param invoicedItem
	 *            发票项目
	 * @return
	 */
	public static String buildRoomUrl(String shopEntityId, String name,
			String roomNo, String invoicedItem) {

		// name and invoicedItem go through DataUtils.urlEncode because they are free text;
		// shopEntityId and roomNo are inserted as given.
		String str = String.format(roomFormat, "mobs03",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				shopEntityId, DataUtils.urlEncode(name), roomNo,
				DataUtils.urlEncode(invoicedItem), appCode,
				appVersionCode, protocolVersion);

		// The signed map takes name and invoicedItem unencoded, so the server can check the
		// signature only after decoding the query.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobs03");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("shopentityid", shopEntityId);

		// The raw name is signed here; the encoded copy is only in the address.
		params.put("name", name);

		params.put("roomno", roomNo);

		// invoiceditem is the last request-specific key; appcode, mver and pver follow as in every
		// builder.
		params.put("invoiceditem", invoicedItem);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobs03.
		return mobileUrl + str;

	}

	/** 用户信息绑定 */
	private static final String roomFormat = "itype=%s&userid=%s&sessionid=%s&shopentityid=%s&name=%s&roomno=%s&invoiceditem=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 带zip参数的请求url（zip只参与签名，不拼接到地址中）
	 * 
	 * @param zip
	 * @return
	 */
	public static String buildZipUrl(String zip) {

		// zipFormat has six placeholders and ends with a bare zip=, so String.format ignores the
		// surplus seventh argument zip and the address carries an empty zip value.
		String str = String.format(zipFormat, "mobf15", appCode, appVersionCode,
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				protocolVersion, zip);

		// This map has the usual six common keys plus zip.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobf15");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);

		// zip still joins the signed map, so the signature covers a value the address does not
		// carry.
		params.put("zip", zip);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result ends with zip=&sign= followed by the signature.
		str += "&sign=" + lastSignature;

		return mobileUrl + str;

	}

	/**
	 * Has no placeholder after zip=; buildZipUrl relies on String.format dropping extra arguments.
	 */
	private static final String zipFormat = "itype=%s&appcode=%s&mver=%d&userid=%s&sessionid=%s&pver=%s&zip=";

	/**
	 * 通过AppCode获取服务名称及配置信息url
	 * 
	 * @return
	 */
	public static String buildAppCodeUrl() {

		// appCodeFormat lists appcode and mver before userid and uses %s for mver; the arguments
		// are passed in that order.
		String str = String.format(appCodeFormat, "mobv07", appCode,
				appVersionCode, BillPreferences.getUserId(), BillPreferences
						.getSessionId(), protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv07");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		// mver is sent as the decimal text of appVersionCode, the same text %s produces in the
		// template.
		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			// mobv07 carries no fields beyond the common six, so the signature depends only on app
			// identity, version and the stored session.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv07.
		return mobileUrl + str;

	}

	/** 通过AppCode获取服务名称及配置信息 */
	private static final String appCodeFormat = "itype=%s&appcode=%s&mver=%s&userid=%s&sessionid=%s&pver=%s";

	/**
	 * 用户会话参数请求url（mobw01）
	 * 
	 * @return
	 */
	public static String buildUserSessionUrl() {

		// Formats the six common fields with the stored user id and session id.
		String str = String.format(sessionOnlyFormat, "mobw01",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion);

		// The map mirrors the six fields of sessionOnlyFormat one for one.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobw01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw01.
		return mobileUrl + str;

	}

	/**
	 * Same text as sessionBaseFormat; mobw01 fills it with the stored user id and session id.
	 */
	private static final String sessionOnlyFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 用户意见提交url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param content
	 *            内容
	 * @return
	 */
	public static String buildContentUrl(String userId, String sessionId,
			String content) {

		// The signed map takes its user id and session id from BillPreferences, while the template
		// below takes the userId and sessionId arguments.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobf07");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// content is signed raw; only the address copy is encoded.
		params.put("content", content);
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Formatting after signing; content is the only value passed through DataUtils.urlEncode.
		String str = String.format(contentFormat, "mobf07", userId, sessionId,
				DataUtils.urlEncode(content), appCode, appVersionCode,
				protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobf07.
		return mobileUrl + str;

	}

	/** 用户意见提交 */
	private static final String contentFormat = "itype=%s&userid=%s&sessionid=%s&content=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 获取服务器时间url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @return
	 */
	public static String buildCtimestampUrl(String userId, String sessionId) {
		// moba01 signs a fixed ctimestamp instead of a clock reading, so the signature changes
		// only when the session or app fields change.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "moba01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// The literal already contains the escape %20, so it is signed with that sequence in it
		// and placed in the URL unchanged. Because it is a format argument and not part of the
		// template, String.format does not treat its % as a placeholder.
		params.put("ctimestamp", "2000-01-01%2000:00:00");

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// ctimestampFormat also carries a literal gooagooid field with no counterpart in the map,
		// so that field is in the address but not in the signature.
		String str = String.format(ctimestampFormat, "moba01", userId,
				sessionId, "2000-01-01%2000:00:00", appCode, appVersionCode,
				protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for moba01.
		return mobileUrl + str;

	}

	/** 获取服务器时间 */
	private static final String ctimestampFormat = "itype=%s&userid=%s&sessionid=%s&ctimestamp=%s&gooagooid=YOUR_APP_ID&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据关键词获取门店url
	 * 
	 * @param shopName
	 *            门店名称
	 * @param category
	 *            门店分类
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildShopSearchUrl(String shopName, String category,
			int pageIndex, int pageSize) {

		// The map gets the common fields first and the search fields after; the order has no
		// effect on a HashMap.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobw02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		// shopName is signed raw and encoded only for the address.
		params.put("shopname", shopName);

		params.put("category", category);

		// pageIndex and pageSize are ints; String.valueOf gives the same digits as the %s
		// placeholders in shopCategoryPagedFormat.
		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// shopName is encoded and category is inserted raw. With page index 2 and page size 20 the
		// tail reads ...&pageindex=2&pagesize=20 before the signature.
		String str = String.format(shopCategoryPagedFormat, "mobw02",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion,
				DataUtils.urlEncode(shopName), category, pageIndex, pageSize);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw02.
		return mobileUrl + str;

	}

	/** 根据关键词获取门店 */
	private static final String shopCategoryPagedFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&shopname=%s&category=%s&pageindex=%s&pagesize=%s";

	/**
	 * 根据关键词获取商品url
	 * 
	 * @param goodsName
	 *            商品名称
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildGoodsSearchUrl(String goodsName, int pageIndex,
			int pageSize) {

		// Same shape as buildShopSearchUrl with goodsname in place of shopname and no category.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobw03");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		// goodsName is signed unencoded.
		params.put("goodsname", goodsName);

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only goodsName passes through DataUtils.urlEncode; the page numbers print as digits.
		String str = String.format(goodsNamePagedFormat, "mobw03",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion,
				DataUtils.urlEncode(goodsName), pageIndex, pageSize);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw03.
		return mobileUrl + str;

	}

	/** 根据关键词获取商品 */
	private static final String goodsNamePagedFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&goodsname=%s&pageindex=%s&pagesize=%s";

	/**
	 * 根据商品分类获取商品url
	 * 
	 * @param category
	 *            分类
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildCategorySearchUrl(String category, int pageIndex,
			int pageSize) {

		// Category search under mobw04; no text field is encoded here.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobw04");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		// category is signed and sent in the same raw form, so a category containing & or spaces
		// would change the query string.
		params.put("category", category);

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The argument order follows categoryPagedFormat: the six common fields, then category,
		// page index and page size.
		String str = String.format(categoryPagedFormat, "mobw04",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion, category, pageIndex,
				pageSize);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw04.
		return mobileUrl + str;

	}

	/** 根据商品分类获取商品 */
	private static final String categoryPagedFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&category=%s&pageindex=%s&pagesize=%s";

	/**
	 * 获取喜欢的门店
	 * 
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildPagedListUrl(int pageIndex, int pageSize) {

		// Paging only: the map holds the common six fields plus pageindex and pagesize.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobw05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		// Page values are converted to text because the map holds only strings; 0 becomes "0".
		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// pagedListFormat takes the page numbers last, after pver.
		String str = String.format(pagedListFormat, "mobw05",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion, pageIndex, pageSize);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw05.
		return mobileUrl + str;

	}

	/** 获取喜欢的门店 */
	private static final String pagedListFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&pageindex=%s&pagesize=%s";

	/**
	 * 分页请求url（mobv09）
	 * 
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildPagedUrlV09(int pageIndex, int pageSize) {

		// The query string is formatted before the map is built; either order gives the same
		// result because neither step depends on the other.
		String str = String.format(pagedFormatV09, "mobv09",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion, pageIndex, pageSize);

		// Eight signed fields, matching the eight placeholders of pagedFormatV09.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv09");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		// The page index goes in as text; negative or zero values pass through unchecked on both
		// sides.
		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Appends the signature from this call, or the previous one if signing threw.
		str += "&sign=" + lastSignature;

		return mobileUrl + str;
	}

	/**
	 * Identical text to pagedFormatV10 and pagedListFormat; each builder keeps its own constant.
	 */
	private static final String pagedFormatV09 = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&pageindex=%s&pagesize=%s";

	/**
	 * 分页请求url（mobv10）
	 * 
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildPagedUrlV10(int pageIndex, int pageSize) {

		// Same layout as buildPagedUrlV09 but with itype mobv10.
		String str = String.format(pagedFormatV10, "mobv10",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion, pageIndex, pageSize);

		// The map repeats the template's fields with mobv10 as itype.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv10");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv10.
		return mobileUrl + str;
	}

	/**
	 * Template for mobv10; the page values are the only fields after pver.
	 */
	private static final String pagedFormatV10 = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&pageindex=%s&pagesize=%s";

	/**
	 * 获取(关注、购买、收藏等)门店
	 * 
	 * @param flag
	 *            标识
	 * @param shopId
	 *            门店ID
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return
	 */
	public static String buildFlagShopPagedUrl(int flag, String shopId,
			int pageIndex, int pageSize) {

		// mobv04 with a flag and shop id; buildPageSizeUrl and buildShopPagedUrlV04 also send
		// mobv04 with different field sets.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobv04");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// flag is an int; String.valueOf and %s both render it as plain digits, so flag 3 gives
		// flag=3 on both sides.
		params.put("flag", String.valueOf(flag));

		// shopId is sent as given, also raw in the address.
		params.put("shopid", shopId);

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// flagShopPagedFormat places flag and shopid before the page values and the common fields
		// after them.
		String str = String.format(flagShopPagedFormat, "mobv04",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				flag, shopId, pageIndex, pageSize, appCode, appVersionCode,
				protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for this mobv04 variant.
		return mobileUrl + str;

	}

	/** 获取(关注、购买、收藏等)门店 */
	private static final String flagShopPagedFormat = "itype=%s&userid=%s&sessionid=%s&flag=%s&shopid=%s&pageindex=%s&pagesize=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 获取分享URL
	 * 
	 * @param objectId
	 *            对象ID
	 * @param sharetype
	 *            分享类型
	 * @return
	 */
	public static String buildShareUrl(String objectId, int sharetype) {

		// Share request: the common fields plus objectid and sharetype.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobw06");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		params.put("objectid", objectId);

		// sharetype is an int turned into its digits, matching the %s in objectShareFormat.
		params.put("sharetype", String.valueOf(sharetype));

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// objectId is inserted without encoding, in the same form that was signed.
		String str = String.format(objectShareFormat, "mobw06",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion, objectId, sharetype);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw06.
		return mobileUrl + str;

	}

	/** 获取分享URL */
	private static final String objectShareFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s&objectid=%s&sharetype=%s";

	/**
	 * 获取用户会话状态
	 * 
	 * @return
	 */
	public static String buildSessionUrl() {

		// Carries only the common six fields, so two calls with the same stored session produce
		// the same signed query.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobw07");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// app唯一标识
		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Uses sessionBaseFormat, the same six-field layout as several other templates.
		String str = String.format(sessionBaseFormat, "mobw07",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobw07.
		return mobileUrl + str;

	}

	/** 获取用户会话状态 */
	private static final String sessionBaseFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 保存用户真实姓名信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param realName
	 *            真实姓名（加密后传输）
	 * @return
	 */
	public static String buildRealNameUrl(String userId, String sessionId,
			String realName) {

		// If building the cipher or encrypting throws, the exception is printed and realName keeps
		// its plain value, which is then signed and sent.
		try {
			// A new TripleDesCipher is created on each call and not kept.
			TripleDesCipher cipher = new TripleDesCipher();
			// The ciphertext replaces the parameter, so both the map and the URL below carry the
			// same encrypted text.
			realName = cipher.encrypt(realName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The map is filled after encryption, so the signature covers the ciphertext rather than
		// the plain name.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobf05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// realname shares itype mobf05 with idno and portrait; the presence of this key is what
		// sets the request apart.
		params.put("realname", realName);

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// realName is inserted without DataUtils.urlEncode, so the ciphertext appears exactly as
		// encrypt returned it.
		String str = String.format(realNameFormat, "mobf05", userId, sessionId,
				realName, appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for the real-name update.
		return mobileUrl + str;

	}

	/** 保存用户真实姓名信息 */
	private static final String realNameFormat = "itype=%s&userid=%s&sessionid=%s&realname=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 保存用户身份证信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param idNo
	 *            身份证号（加密后传输）
	 * @return
	 */
	public static String buildIdNoUrl(String userId, String sessionId,
			String idNo) {

		// On any exception the id number stays in plain form and the request goes ahead with it.
		try {
			TripleDesCipher cipher = new TripleDesCipher();
			// Encrypting before the map is filled makes the signed and sent values both
			// ciphertext.
			idNo = cipher.encrypt(idNo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Same shape as buildRealNameUrl with idno as the only request-specific key.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobf05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// idno is the key that separates this mobf05 request from the real-name and portrait ones.
		params.put("idno", idNo);

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// idNo goes into the address as ciphertext without further encoding.
		String str = String.format(idNoFormat, "mobf05", userId, sessionId,
				idNo, appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for the id-number update.
		return mobileUrl + str;

	}

	/** 保存用户身份证信息 */
	private static final String idNoFormat = "itype=%s&userid=%s&sessionid=%s&idno=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 保存用户头像信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param portrait
	 *            头像
	 * @return
	 */
	public static String buildPortraitUrl(String userId, String sessionId,
			String portrait) {

		// Unlike the other two mobf05 builders, the portrait value is not encrypted.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobf05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// portrait is signed and sent as given.
		params.put("portrait", portrait);

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The template inserts portrait raw, so its text must not contain & or = if the field
		// split is to hold.
		String str = String.format(portraitFormat, "mobf05", userId, sessionId,
				portrait, appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for the portrait update.
		return mobileUrl + str;

	}

	/** 保存用户头像信息 */
	private static final String portraitFormat = "itype=%s&userid=%s&sessionid=%s&portrait=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据用户识别码获取会员层次信息
	 * 
	 * @return
	 */
	public static String buildMemberUrl() {
		// mobf06 needs only the session fields; no arguments are taken.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobf06");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// sessionBaseFormat2 has the same six fields as sessionBaseFormat.
		String str = String.format(sessionBaseFormat2, "mobf06",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobf06.
		return mobileUrl + str;

	}

	/** 根据用户识别码获取会员层次信息 */
	private static final String sessionBaseFormat2 = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 用户ID与识别码参数请求url（mobf14）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @return
	 */
	public static String buildSessionUrlF14(String userId, String sessionId) {

		// Formats from the arguments userId and sessionId, while the map below reads
		// BillPreferences.
		String str = String.format(sessionBaseFormat5, "mobf14", userId,
				sessionId, appCode, appVersionCode, protocolVersion);

		// The six common fields are the whole signed content for mobf14.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobf14");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobf14.
		return mobileUrl + str;
	}

	/**
	 * Six-field template shared in shape with sessionBaseFormat and its numbered copies.
	 */
	private static final String sessionBaseFormat5 = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 获取码URL
	 * 
	 * @param code
	 *            码识别字符串
	 * @return 网络请求链接
	 */
	public static String buildCodeUrl(String code) {

		// Scanned-code lookup: the common fields plus code.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobs02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// code is signed as scanned, and the same text is inserted raw into the address.
		params.put("code", code);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// code is not encoded, so characters such as & in a scanned string would split the query.
		String str = String.format(codeFormat, "mobs02",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				code, appCode, appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobs02.
		return mobileUrl + str;
	}

	/** 码扫描识别 */
	private static final String codeFormat = "itype=%s&userid=%s&sessionid=%s&code=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 二维码参数请求url
	 * 
	 * @param userId
	 *            用户ID
	 * @param qrCode
	 *            二维码
	 * @return 网络请求链接
	 */
	public static String buildQrCodeUrl(String userId, String qrCode) {

		// The session id comes from BillPreferences while the user id comes from the argument.
		String str = String.format(qrCodeFormat, "mobr01", userId,
				BillPreferences.getSessionId(), qrCode, appCode,
				appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobr01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		// qrcode is put after pver; its position has no effect because the map is a HashMap.
		params.put("qrcode", qrCode);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobr01.
		return mobileUrl + str;
	}

	/**
	 * The qrcode field sits before appcode in the address, unlike its place in the put order
	 * above.
	 */
	private static final String qrCodeFormat = "itype=%s&userid=%s&sessionid=%s&qrcode=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 优惠券url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param voucherId
	 *            优惠券ID
	 * @return 网络请求链接
	 */
	public static String buildVoucherUrl(String userId, String sessionId,
			String shopId, String voucherId) {

		// Voucher request: the common fields plus shopid and voucherid.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobl03");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// Both ids are signed and sent as given.
		params.put("shopid", shopId);
		params.put("voucherid", voucherId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// voucherFormat lists shopid then voucherid, and the arguments follow that order.
		String str = String.format(voucherFormat, "mobl03", userId, sessionId,
				shopId, voucherId, appCode, appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobl03.
		return mobileUrl + str;
	}

	/** 优惠券 */
	private static final String voucherFormat = "itype=%s&userid=%s&sessionid=%s&shopid=%s&voucherid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 发票信息url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param shopEntityId
	 *            门店实体ID
	 * @param invoicedTile
	 *            发票抬头
	 * @param invoicedItem
	 *            发票项目
	 * @param invoiceSum
	 *            发票金额
	 * @param orderId
	 *            订单编号
	 * @return 网络请求链接
	 */
	public static String buildInvoiceUrl(String userId, String sessionId,
			String shopId, String shopEntityId, String invoicedTile,
			String invoicedItem, String invoiceSum, String orderId) {

		// Invoice request with six request-specific fields, all signed raw.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("shopid", shopId);
		params.put("shopentityid", shopEntityId);
		// The key spelled invoicedtile matches the field name in invoiceFormat, so the signed name
		// and the sent name agree.
		params.put("invoicedtile", invoicedTile);
		params.put("invoiceditem", invoicedItem);
		// invoiceSum is a string, so no number formatting is applied; 12.50 stays 12.50.
		params.put("invoicesum", invoiceSum);
		params.put("orderid", orderId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the title and item are passed through DataUtils.urlEncode; the ids, sum and order
		// id go in raw.
		String str = String.format(invoiceFormat, "mobe02", userId, sessionId,
				shopId, shopEntityId, DataUtils.urlEncode(invoicedTile),
				DataUtils.urlEncode(invoicedItem), invoiceSum, orderId,
				appCode, appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe02.
		return mobileUrl + str;
	}

	/**
	 * Twelve placeholders, filled in order by buildInvoiceUrl.
	 */
	private static final String invoiceFormat = "itype=%s&userid=%s&sessionid=%s&shopid=%s&shopentityid=%s&invoicedtile=%s&invoiceditem=%s&invoicesum=%s&orderid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * GPS蓝牙定位url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param agps
	 *            定位信息
	 * @param bluetoothid
	 *            蓝牙ID
	 * @param lid
	 *            门店标识
	 * @return 网络请求链接
	 */
	public static String buildBluetoothLocationUrl(String userId,
			String sessionId, String agps, String bluetoothid, String lid) {

		// Location request: the common fields plus agps, bluetoothid and lid.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobf13");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// The agps text is signed as given; no encoding is applied in either place.
		params.put("agps", agps);
		params.put("bluetoothid", bluetoothid);
		params.put("lid", lid);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// All three location values are inserted raw in the order agps, bluetoothid, lid.
		String str = String.format(agpsFormat, "mobf13", userId, sessionId,
				agps, bluetoothid, lid, appCode, appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobf13.
		return mobileUrl + str;
	}

	/** GPS定位获取周边门店 */
	private static final String agpsFormat = "itype=%s&userid=%s&sessionid=%s&agps=%s&bluetoothid=%s&lid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 带时间参数的请求url（mobr05）
	 * 
	 * @param userId
	 *            用户ID
	 * @return 网络请求链接
	 */
	public static String buildDateTimeUrlR05(String userId) {

		// Reading the clock once and reusing dateTime keeps the datetime in the address identical
		// to the signed one.
		String dateTime = System.currentTimeMillis() + "";
		// dateTimeFormat has no sessionid field; the request carries only the user id, the time
		// and the common fields.
		String str = String.format(dateTimeFormat, "mobr05", userId,
				dateTime, appCode, appVersionCode,
				protocolVersion);

		// The map holds no sessionid either, so the signature does not depend on the stored
		// session.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobr05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 当前时间
		params.put("datetime", dateTime);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobr05.
		return mobileUrl + str;
	}

	/**
	 * 带时间参数的请求url（mobr07）
	 * 
	 * @param userId
	 *            用户ID
	 * @return 网络请求链接
	 */
	public static String buildDateTimeUrlR07(String userId) {

		// Same template as buildDateTimeUrlR05 with itype mobr07.
		String str = String.format(dateTimeFormat, "mobr07", userId,
				System.currentTimeMillis() + "", appCode, appVersionCode,
				protocolVersion);

		// The map mirrors dateTimeFormat: itype, userid, datetime and the common fields.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobr07");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 当前时间
		params.put("datetime", System.currentTimeMillis() + "");
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobr07.
		return mobileUrl + str;
	}

	/**
	 * Template shared by both time-based builders; datetime is the millisecond count as decimal
	 * text.
	 */
	private static final String dateTimeFormat = "itype=%s&userid=%s&datetime=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 保存用户会员卡号信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param scardNo
	 *            会员卡号
	 * @return
	 */
	public static String buildScardUrl(String userId, String sessionId,
			String scardNo) {
		// Saves a membership card number under moba02.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "moba02");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// scardNo is signed and sent as given.
		params.put("scardno", scardNo);

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The address uses the userId and sessionId arguments with the card number inserted raw.
		String str = String.format(scardNoFormat, "moba02", userId, sessionId,
				scardNo, appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for moba02.
		return mobileUrl + str;

	}

	/** 保存用户会员卡号信息 */
	private static final String scardNoFormat = "itype=%s&userid=%s&sessionid=%s&scardno=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 会员卡号url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param scardNo
	 *            会员卡号
	 * @return
	 */
	public static String buildScardBindUrl(String userId, String sessionId,
			String scardNo) {

		// Same fields as buildScardUrl under itype mobl05.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobl05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("scardno", scardNo);

		params.put("appcode", appCode);

		params.put("mver", String.valueOf(appVersionCode));

		params.put("pver", protocolVersion);

		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// scardNoFormat2 has the same text as scardNoFormat.
		String str = String.format(scardNoFormat2, "mobl05", userId, sessionId,
				scardNo, appCode, appVersionCode, protocolVersion);
		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobl05.
		return mobileUrl + str;

	}

	/** 会员卡号 */
	private static final String scardNoFormat2 = "itype=%s&userid=%s&sessionid=%s&scardno=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 登陆参数
	 * 
	 * @param account
	 *            登陆账号
	 * @param password
	 *            登陆密码
	 * @return 带签名的请求参数
	 */
	public static HashMap<String, String> buildLoginParams(String account,
			String password) {
		// If encryption fails, the exception is printed and whichever of account and password had
		// not yet been replaced stays plain.
		try {
			TripleDesCipher cipher = new TripleDesCipher();
			// One cipher instance encrypts both values, account first.
			account = cipher.encrypt(account);
			password = cipher.encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String str = String.format(accountPasswordFormat, "mobf17", account,
				password, appCode, appVersionCode, protocolVersion);

		// Returns a HashMap of parameters instead of a URL, so no base address is chosen here.
		HashMap<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobf17");
		// 登陆账号
		params.put("account", account);
		// 登陆密码
		params.put("password", password);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			// Signs the six fields before sign itself is present.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// sign is added only after signing, so the signature is computed over the map without its
		// own key and then travels in it.
		params.put("sign", lastSignature);
		// The caller receives the encrypted account and password, the common fields and the sign
		// entry.
		return params;
	}

	/** 用户登录 */
	private static final String accountPasswordFormat = "itype=%s&account=%s&password=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据小票获取优惠券集URL
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param shopEntityId
	 *            门店实体ID
	 * @param usedCoupons
	 *            优惠券集
	 * @param tradeDetail
	 *            小票明细
	 * @return 网络请求链接
	 */
	public static String buildCouponsDetailUrl(String userId,
			String sessionId, String shopId, String shopEntityId,
			String usedCoupons, String tradeDetail) {

		// Coupon lookup for a receipt: the common fields plus shop ids, used coupons and trade
		// detail.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe27");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("shopid", shopId);
		params.put("shopentityid", shopEntityId);
		// usedcoupons is signed as given and also sent raw.
		params.put("usedcoupons", usedCoupons);
		// tradedetail is signed raw; the address carries its encoded form.
		params.put("tradedetail", tradeDetail);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// tradeDetail is the only value passed through DataUtils.urlEncode here.
		String str = String.format(usedCouponsDetailFormat, "mobe27", userId,
				sessionId, shopId, shopEntityId, usedCoupons,
				DataUtils.urlEncode(tradeDetail), appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe27.
		return mobileUrl + str;
	}

	/** 根据小票获取优惠券 */
	private static final String usedCouponsDetailFormat = "itype=%s&userid=%s&sessionid=%s&shopid=%s&shopentityid=%s&usedcoupons=%s&tradedetail=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 提交购物车商品及所选优惠券，由服务端生成订单（返回singleorderinfo）
	 * 
	 * @param usedCoupons
	 *            优惠券ID集，逗号分隔
	 * @param tradeDetail
	 *            商品明细[{goodsId,skuNum}]
	 * @return 网络请求链接
	 */
	public static String getSubmitGoodsWithCodeUrl(String userId,
			String sessionId, String shopId, String shopEntityId,
			String usedCoupons, String tradeDetail) {

		// This builder fills userid and sessionid from its arguments, so the signed values and the
		// formatted values come from the same source.
		Map<String, String> params = new HashMap<String, String>();
		params.put("itype", "mobe29");
		params.put("userid", userId);
		params.put("sessionid", sessionId);
		params.put("shopid", shopId);
		params.put("shopentityid", shopEntityId);
		params.put("usedcoupons", usedCoupons);
		// tradeDetail is signed unencoded, as in buildCouponsDetailUrl.
		params.put("tradedetail", tradeDetail);
		params.put("appcode", appCode);
		params.put("mver", String.valueOf(appVersionCode));
		params.put("pver", protocolVersion);
		try {
			// Signing failure leaves lastSignature unchanged, as in every builder.
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reuses usedCouponsDetailFormat with itype mobe29, so the address has the same layout as
		// buildCouponsDetailUrl.
		String str = String.format(usedCouponsDetailFormat, "mobe29", userId,
				sessionId, shopId, shopEntityId, usedCoupons,
				DataUtils.urlEncode(tradeDetail), appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe29.
		return mobileUrl + str;
	}

	/**
	 * 按行业类型分页请求url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @param industryType
	 *            行业类型
	 * @return 网络请求链接
	 */
	public static String buildIndustryTypePagedUrl(String userId,
			String sessionId, int pageIndex, int pageSize, String industryType) {

		// industryTypePagedFormat takes pageindex before pagesize and puts industrytype after
		// them.
		String str = String.format(industryTypePagedFormat, "mobe34", userId,
				sessionId, pageIndex, pageSize, industryType, appCode,
				appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe34");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// Page values become digits; the put order differs from the template order without effect
		// on the map.
		params.put("pagesize", String.valueOf(pageSize));
		params.put("pageindex", String.valueOf(pageIndex));
		// industryType is signed and sent raw.
		params.put("industrytype", industryType);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe34.
		return mobileUrl + str;
	}

	private static final String industryTypePagedFormat = "itype=%s&userid=%s&sessionid=%s&pageindex=%s&pagesize=%s&industrytype=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 分页请求url（mobv04）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param pageSize
	 *            页码大小
	 * @param pageIndex
	 *            起始页码
	 * @return 网络请求链接
	 */
	public static String buildPageSizeUrl(String userId, String sessionId,
			String pageSize, String pageIndex) {

		// This mobv04 variant has only paging fields beyond the common ones.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv04");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// pageSize and pageIndex are already strings here; String.valueOf returns them unchanged,
		// and a null becomes the text null in both the map and the address.
		params.put("pagesize", String.valueOf(pageSize));
		params.put("pageindex", String.valueOf(pageIndex));
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// pagedFormat puts pagesize before pageindex, and the arguments follow that order.
		String str = String
				.format(pagedFormat, "mobv04", userId, sessionId, pageSize,
						pageIndex, appCode, appVersionCode, protocolVersion);
		// 签名
		str += "&sign=" + lastSignature;
		// Returns the mobileUrl address for this mobv04 variant.
		return mobileUrl + str;
	}

	private static final String pagedFormat = "itype=%s&userid=%s&sessionid=%s&pagesize=%s&pageindex=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据小票Trade_id与门店ID 获取裸价优惠券集URL
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param shopEntityId
	 *            门店实体ID
	 * @param tradeId
	 *            交易流水号
	 * @param tradeDetail
	 *            小票明细
	 * @return 网络请求链接
	 */
	public static String buildTradeDetailUrl(String userId, String sessionId,
			String shopId, String shopEntityId, String tradeId,
			String tradeDetail) {

		// Takes userid and sessionid from the arguments for signing, like
		// getSubmitGoodsWithCodeUrl.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe26");
		// 用户ID
		params.put("userid", userId);
		// 用户识别码
		params.put("sessionid", sessionId);
		params.put("shopid", shopId);
		params.put("shopentityid", shopEntityId);
		params.put("tradeid", tradeId);
		// tradeDetail is signed raw.
		params.put("tradedetail", tradeDetail);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		// The raw trade detail is written to the debug log before signing.
		LogUtils.debug("getCouponURL", "tradedetail =" + tradeDetail);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only tradeDetail is encoded for the address; the ids go in as given.
		String str = String.format(tradeDetailFormat, "mobe26", userId,
				sessionId, shopId, shopEntityId, tradeId,
				DataUtils.urlEncode(tradeDetail), appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe26.
		return mobileUrl + str;
	}

	/** 根据小票Trade_id与门店ID 获取裸价优惠券 */
	private static final String tradeDetailFormat = "itype=%s&userid=%s&sessionid=%s&shopid=%s&shopentityid=%s&tradeid=%s&tradedetail=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据交易流水号请求url（mobe01）
	 * 
	 * @param tradeId
	 *            交易流水号
	 * @return 网络请求链接
	 */
	public static String buildTradeInfoUrl(String tradeId) {

		// Formats with the stored user id and session id and the given tradeId.
		String str = String.format(tradeIdFormat3, "mobe01",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				tradeId, appCode, appVersionCode, protocolVersion);

		// The map carries the same seven fields as tradeIdFormat3.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("tradeid", tradeId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe01.
		return mobileUrl + str;
	}

	private static final String tradeIdFormat3 = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据用户ID获取小票集URL
	 * 
	 * @param userId
	 *            用户ID
	 * @return 网络请求链接
	 */
	public static String buildTradeQueryUrl(String userId) {

		// The user id comes from the argument and the session id from BillPreferences.
		String str = String.format(tradeFormat, "mobe31", userId,
				BillPreferences.getSessionId(), appCode, appVersionCode,
				protocolVersion);

		// Six common fields only; no trade-specific value is signed.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe31");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe31.
		return mobileUrl + str;
	}

	/** 根据用户ID获取小票集 */
	private static final String tradeFormat = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 获取验证码url
	 * 
	 * @param mobile
	 *            手机号
	 * @return 网络请求链接
	 */
	public static String buildMobileCodeUrl(String mobile) {
		// Reads nothing from BillPreferences: the request carries only the phone number and the
		// fields appcode, mver and pver.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobr03");
		// No userid or sessionid keys are added, matching mobileFormat, which has neither.
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		// 手机号
		params.put("mobile", mobile);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// mobile is inserted raw, in the same form that was signed.
		String str = String.format(mobileFormat, "mobr03", mobile, appCode,
				appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;
		// Returns the mobileUrl address for mobr03.
		return mobileUrl + str;
	}

	/** 获取验证码 */
	private static final String mobileFormat = "itype=%s&mobile=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 注册url
	 * 
	 * @param mobile
	 *            手机号（加密后传输）
	 * @param valicode
	 *            验证码
	 * @param password
	 *            密码（加密后传输）
	 * @return 网络请求链接
	 */
	public static String buildRegisterUrl(String mobile, String valicode,
			String password) {
		// If encryption throws, whichever of mobile and password had not yet been replaced is sent
		// in plain form.
		try {
			TripleDesCipher cipher = new TripleDesCipher();
			// mobile is encrypted before password with the same cipher instance.
			mobile = cipher.encrypt(mobile);
			password = cipher.encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// mobile and password are inserted as ciphertext without DataUtils.urlEncode; valicode is
		// inserted as given.
		String str = String.format(mobileValicodeFormat, "mobr04", mobile,
				valicode, password, appCode, appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobr04");
		params.put("mobile", mobile);
		// The verification code is not encrypted; it is signed and sent as typed.
		params.put("valicode", valicode);
		params.put("password", password);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 算法加密签名字段
		str += "&sign=" + lastSignature;
		// Returns the mobileUrl address for mobr04.
		return mobileUrl + str;
	}

	/** 注册 */
	private static final String mobileValicodeFormat = "itype=%s&mobile=%s&valicode=%s&password=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据支付类型以及订单号生成二维码地址
	 * 
	 * @param payType
	 *            支付类型
	 * @param orderId
	 *            订单编号
	 * @return 网络请求链接
	 */
	public static String buildPayUrl(String payType, String orderId) {

		// Payment request: it carries sessionid but no userid, and the address base can come from
		// preferences.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "paya01");
		// 支付类型
		params.put("paytype", payType);
		// 订单编号
		params.put("orderid", orderId);
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Formats the query with the stored session id; payType and orderId are inserted raw.
		String str = String.format(payTypeFormat, "paya01", payType, orderId,
				BillPreferences.getSessionId(), appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;
		// The base address comes from BillPreferences.getPaymentMethod when one is stored.
		String prefix = BillPreferences.getPaymentMethod();
		// An empty or null value falls back to payCenterUrl, which already ends with ?.
		if (TextUtils.isEmpty(prefix)) {
			prefix = payCenterUrl;
		} else {
			// A stored prefix has no ? of its own, so one is added; a stored value ending in
			// /pay.do becomes /pay.do? before the query.
			prefix = prefix + "?";
		}
		// Unlike the other builders, this address may point at the stored payment host instead of
		// mobileUrl.
		return prefix + str;

	}

	/** 根据支付类型以及订单号生成二维码地址 */
	private static final String payTypeFormat = "itype=%s&paytype=%s&orderid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据交易流水号请求url（mobe19）
	 * 
	 * @param tradeId
	 *            交易流水号
	 * @return 网络请求链接
	 */
	public static String buildTradeFlowUrl(String tradeId) {

		// Trade flow request with the stored session and the given tradeId.
		String str = String.format(sessionBaseFormat3, "mobe19",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				tradeId, appCode, appVersionCode, protocolVersion);

		// The map holds the same seven fields as sessionBaseFormat3.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe19");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("tradeid", tradeId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe19.
		return mobileUrl + str;
	}

	/**
	 * Same text as tradeIdFormat4, so buildTradeFlowUrl and buildTradeFlowQueryUrl lay out mobe19
	 * identically.
	 */
	private static final String sessionBaseFormat3 = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据交易流水号请求url（mobe19）
	 * 
	 * @param tradeId
	 *            交易流水号
	 * @return 网络请求链接
	 */
	public static String buildTradeFlowQueryUrl(String tradeId) {

		// Same itype and fields as buildTradeFlowUrl, formatted from tradeIdFormat4.
		String str = String.format(tradeIdFormat4, "mobe19",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				tradeId, appCode, appVersionCode, protocolVersion);

		// Signs the same seven fields as buildTradeFlowUrl.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe19");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("tradeid", tradeId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe19.
		return mobileUrl + str;
	}

	/**
	 * Seven-field trade template, identical in text to sessionBaseFormat3.
	 */
	private static final String tradeIdFormat4 = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 门店定位URL
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopEntityId
	 *            门店实体ID
	 * @return 网络请求链接
	 */
	public static String buildShopEntityUrl(String userId, String sessionId,
			String shopEntityId) {

		// Formats from the userId and sessionId arguments with the shop entity id.
		String str = String.format(shopPositionFormat, "mobf12", userId,
				sessionId, shopEntityId, appCode, appVersionCode,
				protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobf12");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// shopentityid is the only request-specific signed field.
		params.put("shopentityid", shopEntityId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobf12.
		return mobileUrl + str;

	}

	/** 门店定位 */
	private static final String shopPositionFormat = "itype=%s&userid=%s&sessionid=%s&shopentityid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 门店实体ID参数请求url（mobg03）
	 * 
	 * @param shopEntityId
	 *            门店实体ID
	 * @return 网络请求链接
	 */
	public static String buildShopEntityInfoUrl(String shopEntityId) {

		// Formats mobg03 with the stored session fields.
		String str = String.format(shopEntityIdFormat, "mobg03",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				shopEntityId, appCode, appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobg03");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// shopEntityId is signed and sent raw.
		params.put("shopentityid", shopEntityId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Puts mobileApiUrl in front rather than mobileUrl; both are declared with the same
		// address.
		return mobileApiUrl + str;
	}

	private static final String shopEntityIdFormat = "itype=%s&userid=%s&sessionid=%s&shopentityid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 批次号获取物品url
	 * 
	 * @param userId
	 *            用户ID
	 * @param itemSerial
	 *            批次号
	 * @param shopEntityId
	 *            门店实体ID
	 * @return 网络请求链接
	 */
	public static String buildItemSerialUrl(String userId, String itemSerial,
			String shopEntityId) {

		// Item lookup by serial: the common fields plus shopentityid and itemserial.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobe28");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("shopentityid", shopEntityId);
		// itemSerial is signed and sent as given.
		params.put("itemserial", itemSerial);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The address uses the userId argument with the stored session id; shopentityid comes
		// before itemserial.
		String str = String.format(itemSerialFormat, "mobe28", userId,
				BillPreferences.getSessionId(), shopEntityId, itemSerial,
				appCode, appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe28.
		return mobileUrl + str;
	}

	/** 批次号获取物品 */
	private static final String itemSerialFormat = "itype=%s&userid=%s&sessionid=%s&shopentityid=%s&itemserial=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 商品尺寸参数请求url（mobh12）
	 * 
	 * @param size
	 *            尺寸
	 * @param goods
	 *            商品
	 * @return 网络请求链接
	 */
	public static String buildGoodsSizeUrl(String size, String goods) {

		// Size request: the common fields plus size and goods.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobh12");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("size", size);
		// goods is signed raw; only the address copy is encoded.
		params.put("goods", goods);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// size goes in raw and goods through DataUtils.urlEncode.
		String str = String.format(sizeGoodsFormat, "mobh12",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				size, DataUtils.urlEncode(goods), appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;

		// Uses the mobileApiUrl base.
		return mobileApiUrl + str;
	}

	private static final String sizeGoodsFormat = "itype=%s&userid=%s&sessionid=%s&size=%s&goods=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 版本信息
	 * 
	 * @param userId
	 * @param sessionId
	 * @param versionCode
	 *            版本号
	 * @param appCode
	 *            应用唯一标识（只拼接到地址中，签名使用本类的appCode）
	 * @return 网络请求链接
	 */
	public static String buildVersionUrl(String userId, String sessionId,
			int versionCode, String appCode) {
		// The map takes appcode from the field through MobileApiUrls.appCode, because the
		// parameter named appCode shadows it inside this method.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobf11");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// versionCode becomes its decimal digits; 12 gives versioncode=12.
		params.put("versioncode", versionCode + "");
		// 消息应用唯一标识
		params.put("appcode", MobileApiUrls.appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		// app类型
		params.put("mtype", "1");
		// The signed set includes mtype "1", which the template carries as a literal.
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// appCode here is the parameter, so the address carries the caller's value while the
		// signature used the class field; versionCode prints through %s as digits.
		String str = String.format(versionCodeFormat, "mobf11", userId,
				sessionId, versionCode, appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobf11.
		return mobileUrl + str;
	}

	/** 版本信息 */
	private static final String versionCodeFormat = "itype=%s&userid=%s&sessionid=%s&versioncode=%s&appcode=%s&mtype=1&mver=%d&pver=%s";

	/**
	 * 用户个人信息url（mobp01）
	 * 
	 * @return 网络请求链接
	 */
	public static String buildPersonalUrl() {

		// Personal info request with the stored session fields only.
		String str = String.format(sessionBaseFormat4, "mobp01",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				appCode, appVersionCode, protocolVersion);

		// Six common fields, as in sessionBaseFormat4.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobp01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobp01.
		return mobileUrl + str;
	}

	/**
	 * Six-field template with the same text as sessionBaseFormat.
	 */
	private static final String sessionBaseFormat4 = "itype=%s&userid=%s&sessionid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 发票抬头ID参数请求url（mobp03）
	 * 
	 * @param receiptId
	 *            发票抬头ID
	 * @return 网络请求链接
	 */
	public static String buildReceiptIdUrl(String receiptId) {

		// Formats mobp03 with the stored session fields and receiptId.
		String str = String.format(receiptIdFormat, "mobp03",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				receiptId, appCode, appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobp03");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// receiptid is the only request-specific signed field.
		params.put("receiptid", receiptId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Uses the mobileApiUrl base.
		return mobileApiUrl + str;
	}

	private static final String receiptIdFormat = "itype=%s&userid=%s&sessionid=%s&receiptid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 门店ID参数请求url（moba19）
	 * 
	 * @param shopId
	 *            门店ID
	 * @return 网络请求链接
	 */
	public static String buildShopIdUrl(String shopId) {

		// Shop lookup under moba19 with the stored session fields.
		String str = String.format(shopIdFormat2, "moba19",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				shopId, appCode, appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "moba19");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// shopId is signed and sent raw.
		params.put("shopid", shopId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for moba19.
		return mobileUrl + str;
	}

	/**
	 * Same text as shopIdFormat, kept as its own constant.
	 */
	private static final String shopIdFormat2 = "itype=%s&userid=%s&sessionid=%s&shopid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 上传发票URL
	 * 
	 * @param tradeId
	 *            交易流水号
	 * @param checkoutCode
	 *            结账码
	 * @param invoiceTile
	 *            发票抬头
	 * @param invoiceItem
	 *            发票项目
	 * @return 网络请求链接
	 */
	public static String buildCheckoutInvoiceUrl(String tradeId,
			String checkoutCode, String invoiceTile, String invoiceItem) {

		// Invoice upload: the common fields plus trade id, checkout code, title and item.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobs01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("tradeid", tradeId);
		params.put("checkoutcode", checkoutCode);
		// The key is invoicedtile even though the parameter is invoiceTile, so the signed name
		// matches the field name in checkoutInvoiceFormat.
		params.put("invoicedtile", invoiceTile);
		params.put("invoiceditem", invoiceItem);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The title and item go through DataUtils.urlEncode; tradeId and checkoutCode go in raw.
		String str = String.format(checkoutInvoiceFormat, "mobs01",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				tradeId, checkoutCode, DataUtils.urlEncode(invoiceTile),
				DataUtils.urlEncode(invoiceItem), appCode, appVersionCode,
				protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobs01.
		return mobileUrl + str;
	}

	/** 上传发票 */
	private static final String checkoutInvoiceFormat = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&checkoutcode=%s&invoicedtile=%s&invoiceditem=%s&appcode=%s&mver=%s&pver=%s";

	/**
	 * 结账码参数请求url（mobs04）
	 * 
	 * @param checkoutCode
	 *            结账码
	 * @return 网络请求链接
	 */
	public static String buildCheckoutCodeUrl(String checkoutCode) {

		// checkoutCodeFormat places appcode and mver before userid and checkoutcode before pver,
		// and the arguments follow that order.
		String str = String.format(checkoutCodeFormat, "mobs04", appCode,
				appVersionCode, BillPreferences.getUserId(),
				BillPreferences.getSessionId(), checkoutCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobs04");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		// checkoutCode is signed and sent as given.
		params.put("checkoutcode", checkoutCode);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobs04.
		return mobileUrl + str;
	}

	/**
	 * The only template in which checkoutcode sits between sessionid and pver.
	 */
	private static final String checkoutCodeFormat = "itype=%s&appcode=%s&mver=%d&userid=%s&sessionid=%s&checkoutcode=%s&pver=%s";

	/**
	 * phyno绑定url
	 * 
	 * @param phyNo
	 *            物理编码
	 * @param shopId
	 *            门店ID
	 * @return 网络请求链接
	 */
	public static String buildPhyNoUrl(String phyNo, String shopId) {

		// Formats the physical number binding with the stored session fields.
		String str = String.format(phynoFormat, "mobv06",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				phyNo, shopId, appCode, appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv06");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// phyNo and shopId are signed raw and also sent raw.
		params.put("phyno", phyNo);
		params.put("shopid", shopId);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv06.
		return mobileUrl + str;
	}

	/** phyno绑定 */
	private static final String phynoFormat = "itype=%s&userid=%s&sessionid=%s&phyno=%s&shopid=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 交易支付信息url
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param tradeId
	 *            交易流水号
	 * @param shopId
	 *            门店Id
	 * @param shopEntityId
	 *            门店实体ID
	 * @param usedCoupons
	 *            优惠券集
	 * @param payMethod
	 *            支付方式
	 * @param payChannel
	 *            支付渠道
	 * @return 网络请求链接
	 */
	public static String buildPaymentUrl(String userId, String sessionId,
			String tradeId, String shopId, String shopEntityId,
			String usedCoupons, String payMethod, String payChannel) {

		// Formats from the arguments; usedCoupons, payMethod and payChannel go in without
		// encoding.
		String str = String.format(paymentFormat, "mobe36", userId, sessionId,
				tradeId, shopId, shopEntityId, usedCoupons, payMethod,
				payChannel, appCode, appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobe36");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// The put order differs from the template order, which is harmless because the map has no
		// order.
		params.put("shopentityid", shopEntityId);

		params.put("tradeid", tradeId);

		params.put("shopid", shopId);

		params.put("usedcoupons", usedCoupons);

		// Payment method and channel are signed as given.
		params.put("paymethod", payMethod);

		params.put("paychannel", payChannel);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe36.
		return mobileUrl + str;

	}

	/** 交易支付信息更新 */
	private static final String paymentFormat = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&shopid=%s&shopentityid=%s&usedcoupons=%s&paymethod=%s&paychannel=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 根据小票Id获取优惠券（不带pver参数）
	 * 
	 * @param tradeId
	 *            交易流水号
	 * @return 网络请求链接
	 */
	public static String buildTradeIdUrlAlt(String tradeId) {

		// tradeIdFormat2 has no pver field, and mver uses %s; the arguments follow its order, with
		// appcode and mver before userid.
		String str = String.format(tradeIdFormat2, "mobe30", appCode,
				appVersionCode, BillPreferences.getUserId(),
				BillPreferences.getSessionId(), tradeId);

		// No pver is put, matching tradeIdFormat2, so the signed field set and the address field
		// set stay the same.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯 一标识）
		params.put("itype", "mobe30");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));

		// tradeid is the only request-specific signed field.
		params.put("tradeid", tradeId);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe30.
		return mobileUrl + str;

	}

	/** 根据小票Id获取优惠券 */
	private static final String tradeIdFormat2 = "itype=%s&appcode=%s&mver=%s&userid=%s&sessionid=%s&tradeid=%s";

	/**
	 * 用户分页请求url（mobv01）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return 网络请求链接
	 */
	public static String buildPagedUrlV01(String userId, String sessionId,
			int pageIndex, int pageSize) {

		// userPagedFormat puts the page values before the common app fields.
		String str = String.format(userPagedFormat, "mobv01", userId,
				sessionId, pageIndex, pageSize, appCode, appVersionCode,
				protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv01");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// Page numbers become their decimal text, as in the template.
		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv01.
		return mobileUrl + str;
	}

	/**
	 * Same text as userPagedFormat2.
	 */
	private static final String userPagedFormat = "itype=%s&userid=%s&sessionid=%s&pageindex=%s&pagesize=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 用户分页请求url（mobv08）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return 网络请求链接
	 */
	public static String buildPagedUrlV08(String userId, String sessionId,
			int pageIndex, int pageSize) {

		// Same layout as buildPagedUrlV01 under itype mobv08.
		String str = String.format(userPagedFormat2, "mobv08", userId,
				sessionId, pageIndex, pageSize, appCode, appVersionCode,
				protocolVersion);

		// Signs the same eight fields as userPagedFormat2.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv08");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv08.
		return mobileUrl + str;
	}

	/**
	 * Eight-field paging template used by buildPagedUrlV08.
	 */
	private static final String userPagedFormat2 = "itype=%s&userid=%s&sessionid=%s&pageindex=%s&pagesize=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 按门店名称分页请求url（mobv08）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @param shopName
	 *            门店名称
	 * @return 网络请求链接
	 */
	public static String buildShopNamePagedUrl(String userId,
			String sessionId, int pageIndex, int pageSize, String shopName) {

		// mobv08 with an extra shopname, so this request differs from buildPagedUrlV08 by that key
		// alone.
		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv08");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));

		// shopName is signed raw; the address carries the encoded form.
		params.put("shopname", shopName);
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only shopName is passed through DataUtils.urlEncode.
		String str = String.format(shopNamePagedFormat, "mobv08", userId,
				sessionId, pageIndex, pageSize, DataUtils.urlEncode(shopName),
				appCode, appVersionCode, protocolVersion);

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for this mobv08 variant.
		return mobileUrl + str;
	}

	/**
	 * shopname follows the page values, before the common app fields.
	 */
	private static final String shopNamePagedFormat = "itype=%s&userid=%s&sessionid=%s&pageindex=%s&pagesize=%s&shopname=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 门店分页请求url（mobv03）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return 网络请求链接
	 */
	public static String buildShopPagedUrlV03(String userId, String sessionId,
			String shopId, int pageIndex, int pageSize) {

		// Shop paging under mobv03, formatted from the arguments.
		String str = String.format(shopIdPagedFormat, "mobv03", userId,
				sessionId, shopId, pageIndex, pageSize, appCode,
				appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv03");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		// shopId is signed and sent raw.
		params.put("shopid", shopId);

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv03.
		return mobileUrl + str;
	}

	/**
	 * Also used by buildShopPagedUrlV04 with a different itype.
	 */
	private static final String shopIdPagedFormat = "itype=%s&userid=%s&sessionid=%s&shopid=%s&pageindex=%s&pagesize=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 门店分页请求url（mobv04）
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param pageIndex
	 *            起始页码
	 * @param pageSize
	 *            页码大小
	 * @return 网络请求链接
	 */
	public static String buildShopPagedUrlV04(String userId, String sessionId,
			String shopId, int pageIndex, int pageSize) {

		// Reuses shopIdPagedFormat, so this mobv04 address differs from the mobv03 one only in
		// itype and signature.
		String str = String.format(shopIdPagedFormat, "mobv04", userId,
				sessionId, shopId, pageIndex, pageSize, appCode,
				appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv04");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());

		params.put("shopid", shopId);

		params.put("pageindex", String.valueOf(pageIndex));

		params.put("pagesize", String.valueOf(pageSize));
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for this mobv04 variant.
		return mobileUrl + str;
	}

	/**
	 * 获取门店优惠卷信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            用户识别码
	 * @param shopId
	 *            门店ID
	 * @param pageindex
	 *            开始页码
	 * @param pagesize
	 *            页码大小
	 * @return 网络请求链接
	 */
	public static String buildShopPagedUrlV05(String userId, String sessionId,
			String shopId, int pageindex, int pagesize) {

		// Same layout as the two builders above, through shopIdPagedFormat2 under mobv05.
		String str = String.format(shopIdPagedFormat2, "mobv05", userId,
				sessionId, shopId, pageindex, pagesize, appCode,
				appVersionCode, protocolVersion);

		Map<String, String> params = new HashMap<String, String>();
		// 接口类型（接口唯一标识）
		params.put("itype", "mobv05");
		// 用户ID
		params.put("userid", BillPreferences.getUserId());
		// 用户识别码
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("shopid", shopId);

		params.put("pageindex", String.valueOf(pageindex));

		params.put("pagesize", String.valueOf(pagesize));
		// 消息应用唯一标识
		params.put("appcode", appCode);
		// 版本号
		params.put("mver", String.valueOf(appVersionCode));
		// 接口通信格式版本
		params.put("pver", protocolVersion);
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobv05.
		return mobileUrl + str;

	}

	/** 获取门店优惠卷信息 */
	private static final String shopIdPagedFormat2 = "itype=%s&userid=%s&sessionid=%s&shopid=%s&pageindex=%s&pagesize=%s&appcode=%s&mver=%d&pver=%s";

	/**
	 * 删除订单url
	 * 
	 * @param tradeId
	 *            交易流水号（订单ID）
	 * @return 网络请求链接
	 */
	public static String buildTradeStatusUrl(String tradeId) {

		// Trade status request with the stored session fields and tradeId.
		String str = String.format(tradeIdFormat5, "mobe39",
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				tradeId, appCode, appVersionCode, protocolVersion);

		// Signs the seven fields of tradeIdFormat5.
		Map<String, String> params = new HashMap<String, String>();
		params.put("itype", "mobe39");
		params.put("userid", BillPreferences.getUserId());
		params.put("sessionid", BillPreferences.getSessionId());
		params.put("tradeid", tradeId);
		params.put("appcode", appCode);
		params.put("mver", String.valueOf(appVersionCode));
		params.put("pver", protocolVersion);
		// A signing failure leaves lastSignature from the previous call in place.
		try {
			lastSignature = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		str += "&sign=" + lastSignature;

		// Returns the mobileUrl address for mobe39.
		return mobileUrl + str;
	}

	/** 根据小票ID获取 */
	private static final String tradeIdFormat5 = "itype=%s&userid=%s&sessionid=%s&tradeid=%s&appcode=%s&mver=%d&pver=%s";

}
