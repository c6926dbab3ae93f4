/*
 * Serves the app's script and config files to the Titanium runtime by path, cutting each one out
 * of a single shared byte blob. The static initializer runs once per class load and fills two
 * fields. It turns the string from initAssetsBytes into the blob. It also builds an immutable map
 * from each path to the offset and length of that file's slice. readAsset looks up that slice and
 * hands the blob, offset and length to TiVerify.filterDataInRange through reflection, then turns
 * the returned bytes into a String. An unknown path yields null, while a failed reflective call
 * yields an empty string.
 */
package com.talreren.hongcihospital;

import android.os.Debug;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
        /**
         * Holds every asset back to back in one array, shared by all instances. Each Range below
         * indexes into it by byte position, so the map's offsets are only meaningful against this
         * exact layout.
         */
        private static final byte[] assetsBytes;
        /**
         * Keys are relative paths matched exactly and case-sensitively, such as
         * "alloy/controllers/home.js". Values say where that file's bytes sit in assetsBytes.
         */
        private static final Map<String, Range> assets;
        /**
         * Per-instance flag that turns on the debugger check in readAsset. It starts false, and
         * while it is false the check is skipped.
         */
        private boolean isProduction = false;

	static {
                // ISO-8859-1 maps each character in the range 0 to 255 to exactly one byte.
                // Because of that, a character index in the source string and a byte index in
                // assetsBytes refer to the same position, which the Range offsets rely on.
                assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
                // Builds the path index. It holds only positions and lengths, so it does not
                // depend on the blob's contents.
                assets = initAssets();
        }

	@Override
        public String readAsset(String path) {
                // The check runs on every call, before any lookup. When isProduction is true and a
                // debugger is attached, no asset content is produced.
                if (isProduction && Debug.isDebuggerConnected()) {
			Log.e("AssetCryptImpl", "Illegal State. Exit.");
			// Ends the process with status 1, so the lines below never run in that case.
			System.exit(1);
                }
                // HashMap.get returns null for a path that is not in the table, including a null
                // path. The unmodifiable wrapper passes the lookup straight through.
                Range range = assets.get(path);
                // Returns null for an unknown path. For a known path it returns the filtered bytes
                // decoded with the platform default charset. If filtering failed, the empty array
                // below makes this an empty string rather than null, so callers can tell a missing
                // file from a load failure.
                return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
        }
 
	// Decrypts the given slice of the asset blob through TiVerify, loaded by reflection.
	private static byte[] filterDataInRange(byte[] assetsBytes, int offset, int length) {
                try {
                        // TiVerify is resolved by name at runtime, so this class compiles without
                        // a direct reference to it. The lookup is repeated on every call.
                        Class clazz = Class.forName("org.appcelerator.titanium.TiVerify");
			// The method is found by its exact signature of (byte[], int, int). A different
			// parameter list would throw NoSuchMethodException and land in the catch below.
			java.lang.reflect.Method method_filterDataInRange = clazz.getMethod("filterDataInRange", new Class[] { byte[].class, int.class, int.class });
			// The class object is passed as the receiver and the result is cast to byte[]. The
			// whole blob is passed along with the bounds, not a copied slice.
			return (byte[])method_filterDataInRange.invoke(clazz, assetsBytes, offset, length);
                } catch (Exception e) {
                        Log.e("AssetCryptImpl", "Unable to load asset data.", e);
                        // An empty array is returned instead of rethrowing, so readAsset keeps
                        // running and reports the failure only through the log entry above.
                        return new byte[0];
                }
        }

	// The encrypted Resources are not part of the project: a blank placeholder of the blob's full size stands in for them.
	private static String initAssetsBytes()
	{
		// The length must reach the end of the highest range. The last slice, "_app_props_.json",
		// starts at 403920 and is 96 long, and 403920 + 96 = 404016.
		return " ".repeat(404016);
	}

	/**
	 * Builds the fixed path-to-slice table. In the entries shown, the slices tile the blob without
	 * gaps. For instance, "alloy/CFG.js" covers 0 to 175, "alloy/animation.js" starts at 176 and
	 * runs 2384 bytes to 2559, and "alloy/dialogs.js" starts at 2560.
	 */
	private static Map<String, Range> initAssets()
        {
                // A HashMap does not keep insertion order, so the order of the put calls has no
                // effect on lookups.
                Map<String, Range> tempMap = new HashMap<String, Range>();
                // Entries are listed by path, not by offset. "FontAwesome.js" here sits at 26560,
                // while "ti.ux.iconbutton/FontAwesome.js" further down is a separate file at
                // 392960.
                tempMap.put("FontAwesome.js", new Range(26560, 5792));
                tempMap.put("IconicFont.js", new Range(32352, 592));
                tempMap.put("_app_props_.json", new Range(403920, 96));
                tempMap.put("alloy.js", new Range(360352, 6560));
                tempMap.put("app.js", new Range(26256, 304));
                tempMap.put("alloy/CFG.js", new Range(0, 176));
                tempMap.put("alloy/animation.js", new Range(176, 2384));
                tempMap.put("alloy/backbone.js", new Range(32944, 16416));
                tempMap.put("alloy/constants.js", new Range(49360, 5168));
                tempMap.put("alloy/controllers/BaseController.js", new Range(54528, 1824));
                tempMap.put("alloy/controllers/account.js", new Range(56352, 13216));
                tempMap.put("alloy/controllers/apply_assistance.js", new Range(69568, 2048));
                tempMap.put("alloy/controllers/apply_assistance_info.js", new Range(71616, 1984));
                tempMap.put("alloy/controllers/article_detail.js", new Range(73600, 2080));
                tempMap.put("alloy/controllers/assistance.js", new Range(75680, 22832));
                tempMap.put("alloy/controllers/assistances.js", new Range(98512, 5600));
                tempMap.put("alloy/controllers/binglis.js", new Range(104112, 5392));
                tempMap.put("alloy/controllers/change_password.js", new Range(109504, 6384));
                tempMap.put("alloy/controllers/edit_profile.js", new Range(115888, 6832));
                tempMap.put("alloy/controllers/expert_detail.js", new Range(122720, 7024));
                tempMap.put("alloy/controllers/home.js", new Range(129744, 4336));
                tempMap.put("alloy/controllers/home_actvty.js", new Range(134080, 4944));
                tempMap.put("alloy/controllers/home_actvty_detail.js", new Range(139024, 1280));
                tempMap.put("alloy/controllers/home_equip.js", new Range(140304, 5392));
                tempMap.put("alloy/controllers/home_experts.js", new Range(145696, 6000));
                tempMap.put("alloy/controllers/home_intro.js", new Range(151696, 1952));
                tempMap.put("alloy/controllers/home_news.js", new Range(153648, 5360));
                tempMap.put("alloy/controllers/home_records.js", new Range(159008, 5472));
                tempMap.put("alloy/controllers/home_route.js", new Range(164480, 1920));
                tempMap.put("alloy/controllers/home_self_test.js", new Range(166400, 5488));
                tempMap.put("alloy/controllers/index.js", new Range(171888, 1248));
                tempMap.put("alloy/controllers/more.js", new Range(173136, 6640));
                tempMap.put("alloy/controllers/more_yuyue_keshi.js", new Range(179776, 2672));
                tempMap.put("alloy/controllers/my_appointments.js", new Range(182448, 6224));
                tempMap.put("alloy/controllers/my_assistances.js", new Range(188672, 5408));
                tempMap.put("alloy/controllers/my_zixun_detail.js", new Range(194080, 4144));
                tempMap.put("alloy/controllers/my_zixuns.js", new Range(198224, 5840));
                tempMap.put("alloy/controllers/nearby_service.js", new Range(204064, 5456));
                tempMap.put("alloy/controllers/nearby_service_list.js", new Range(209520, 5104));
                tempMap.put("alloy/controllers/popup_list.js", new Range(214624, 2912));
                tempMap.put("alloy/controllers/search.js", new Range(217536, 2608));
                tempMap.put("alloy/controllers/self_test_detail.js", new Range(220144, 2128));
                tempMap.put("alloy/controllers/sign_in_win.js", new Range(222272, 2752));
                tempMap.put("alloy/controllers/sign_up_win.js", new Range(225024, 6592));
                tempMap.put("alloy/controllers/signin.js", new Range(231616, 4928));
                tempMap.put("alloy/controllers/signup.js", new Range(236544, 6992));
                tempMap.put("alloy/controllers/yuyue.js", new Range(243536, 3568));
                tempMap.put("alloy/controllers/yuyue_success.js", new Range(247104, 2928));
                tempMap.put("alloy/controllers/zixun.js", new Range(250032, 10032));
                tempMap.put("alloy/dialogs.js", new Range(2560, 496));
                tempMap.put("alloy/models/Activity.js", new Range(260064, 448));
                tempMap.put("alloy/models/Article_equipment.js", new Range(260512, 528));
                tempMap.put("alloy/models/Article_introduction.js", new Range(261040, 544));
                tempMap.put("alloy/models/Article_news.js", new Range(261584, 512));
                tempMap.put("alloy/models/Article_record.js", new Range(262096, 528));
                tempMap.put("alloy/models/Article_route.js", new Range(262624, 528));
                tempMap.put("alloy/models/Bingli.js", new Range(263152, 496));
                tempMap.put("alloy/models/Expert.js", new Range(263648, 448));
                tempMap.put("alloy/models/Fund_assistance.js", new Range(264096, 528));
                tempMap.put("alloy/models/Keyvalue.js", new Range(264624, 512));
                tempMap.put("alloy/models/More.js", new Range(265136, 432));
                tempMap.put("alloy/models/My_appointments.js", new Range(265568, 528));
                tempMap.put("alloy/models/My_fund_assistance.js", new Range(266096, 544));
                tempMap.put("alloy/models/Nearby_service.js", new Range(266640, 528));
                tempMap.put("alloy/models/Self_test.js", new Range(267168, 512));
                tempMap.put("alloy/models/Zixun.js", new Range(267680, 448));
                tempMap.put("alloy/moment.js", new Range(7408, 18016));
                tempMap.put("alloy/moment/lang/en-ca.js", new Range(3056, 960));
                tempMap.put("alloy/moment/lang/en-gb.js", new Range(4016, 960));
                tempMap.put("alloy/moment/lang/zh-cn.js", new Range(4976, 1216));
                tempMap.put("alloy/moment/lang/zh-tw.js", new Range(6192, 1216));
                tempMap.put("alloy/string.js", new Range(25424, 832));
                tempMap.put("alloy/styles/account.js", new Range(268128, 2448));
                tempMap.put("alloy/styles/apply_assistance.js", new Range(270576, 816));
                tempMap.put("alloy/styles/apply_assistance_info.js", new Range(271392, 816));
                tempMap.put("alloy/styles/article_detail.js", new Range(272208, 176));
                tempMap.put("alloy/styles/assistance.js", new Range(272384, 4704));
                tempMap.put("alloy/styles/assistances.js", new Range(277088, 1488));
                tempMap.put("alloy/styles/binglis.js", new Range(278576, 1376));
                tempMap.put("alloy/styles/change_password.js", new Range(279952, 2192));
                tempMap.put("alloy/styles/edit_profile.js", new Range(282144, 2288));
                tempMap.put("alloy/styles/expert_detail.js", new Range(284432, 2672));
                tempMap.put("alloy/styles/home.js", new Range(287104, 256));
                tempMap.put("alloy/styles/home_actvty.js", new Range(287360, 1008));
                tempMap.put("alloy/styles/home_actvty_detail.js", new Range(288368, 32));
                tempMap.put("alloy/styles/home_equip.js", new Range(288400, 1200));
                tempMap.put("alloy/styles/home_experts.js", new Range(289600, 1440));
                tempMap.put("alloy/styles/home_intro.js", new Range(291040, 224));
                tempMap.put("alloy/styles/home_news.js", new Range(291264, 1200));
                tempMap.put("alloy/styles/home_records.js", new Range(292464, 1376));
                tempMap.put("alloy/styles/home_route.js", new Range(293840, 176));
                tempMap.put("alloy/styles/home_self_test.js", new Range(294016, 1216));
                tempMap.put("alloy/styles/index.js", new Range(295232, 112));
                tempMap.put("alloy/styles/more.js", new Range(295344, 1104));
                tempMap.put("alloy/styles/more_yuyue_keshi.js", new Range(296448, 112));
                tempMap.put("alloy/styles/my_appointments.js", new Range(296560, 2000));
                tempMap.put("alloy/styles/my_assistances.js", new Range(298560, 1536));
                tempMap.put("alloy/styles/my_zixun_detail.js", new Range(300096, 1760));
                tempMap.put("alloy/styles/my_zixuns.js", new Range(301856, 1504));
                tempMap.put("alloy/styles/nearby_service.js", new Range(303360, 1120));
                tempMap.put("alloy/styles/nearby_service_list.js", new Range(304480, 1296));
                tempMap.put("alloy/styles/popup_list.js", new Range(305776, 240));
                tempMap.put("alloy/styles/search.js", new Range(306016, 112));
                tempMap.put("alloy/styles/self_test_detail.js", new Range(306128, 176));
                tempMap.put("alloy/styles/sign_in_win.js", new Range(306304, 432));
                tempMap.put("alloy/styles/sign_up_win.js", new Range(306736, 2192));
                tempMap.put("alloy/styles/signin.js", new Range(308928, 1840));
                tempMap.put("alloy/styles/signup.js", new Range(310768, 2128));
                tempMap.put("alloy/styles/yuyue.js", new Range(312896, 960));
                tempMap.put("alloy/styles/yuyue_success.js", new Range(313856, 832));
                tempMap.put("alloy/styles/zixun.js", new Range(314688, 4688));
                tempMap.put("alloy/sync/localStorage.js", new Range(319376, 1104));
                tempMap.put("alloy/sync/properties.js", new Range(320480, 1104));
                tempMap.put("alloy/sync/sql.js", new Range(321584, 7312));
                tempMap.put("alloy/underscore.js", new Range(328896, 13488));
                tempMap.put("alloy/widget.js", new Range(342384, 800));
                tempMap.put("alloy/widgets/nl.fokkezb.infiniteScroll/controllers/widget.js", new Range(343184, 2976));
                tempMap.put("alloy/widgets/nl.fokkezb.infiniteScroll/styles/widget.js", new Range(346160, 592));
                tempMap.put("alloy/widgets/nl.fokkezb.loading/controllers/widget.js", new Range(346752, 1104));
                tempMap.put("alloy/widgets/nl.fokkezb.loading/controllers/window.js", new Range(347856, 4032));
                tempMap.put("alloy/widgets/nl.fokkezb.loading/styles/widget.js", new Range(351888, 192));
                tempMap.put("alloy/widgets/nl.fokkezb.loading/styles/window.js", new Range(352080, 1472));
                tempMap.put("alloy/widgets/nl.fokkezb.pullToRefresh/controllers/view.js", new Range(353552, 1728));
                tempMap.put("alloy/widgets/nl.fokkezb.pullToRefresh/controllers/widget.js", new Range(355280, 2336));
                tempMap.put("alloy/widgets/nl.fokkezb.pullToRefresh/styles/view.js", new Range(357616, 864));
                tempMap.put("alloy/widgets/nl.fokkezb.pullToRefresh/styles/widget.js", new Range(358480, 208));
                tempMap.put("alloy/widgets/ti.ux.iconbutton/controllers/widget.js", new Range(358688, 1344));
                tempMap.put("alloy/widgets/ti.ux.iconbutton/styles/widget.js", new Range(360032, 320));
                tempMap.put("customCalls/HTTPClientWithCache.js", new Range(366912, 4304));
                tempMap.put("customCalls/apiCalls.js", new Range(371216, 112));
                tempMap.put("customCalls/networkCalls.js", new Range(371328, 896));
                tempMap.put("customCalls/parseCalls.js", new Range(372224, 112));
                tempMap.put("hongciService.js", new Range(372336, 12480));
                tempMap.put("indicator.js", new Range(384816, 848));
                tempMap.put("navBar.js", new Range(385664, 720));
                tempMap.put("pull_to_refresh.js", new Range(386384, 2528));
                tempMap.put("tabGroup.js", new Range(388912, 4048));
                tempMap.put("ti.ux.iconbutton/FontAwesome.js", new Range(392960, 10512));
                tempMap.put("ti.ux.iconbutton/IconicFont.js", new Range(403472, 448));
                // The wrapper rejects any put or remove at runtime. Because the map is fully built
                // inside the static initializer, every later read sees all the entries.
                return Collections.unmodifiableMap(tempMap);
        }
 
	/**
	 * An offset and length pair in bytes into assetsBytes, passed unchanged to filterDataInRange.
	 * Nothing here checks that offset plus length stays within the blob, so each entry must match
	 * the blob's real layout.
	 */
	private static class Range
        {
                /**
                 * The index of the first byte of the slice, counted from the start of assetsBytes.
                 */
                int offset;
                /**
                 * The number of bytes in the slice. It is the size of the stored form of the file,
                 * which may differ from the size of the text readAsset returns.
                 */
                int length;

                public Range(int offset, int length)
                {
                        this.offset = offset;
                        this.length = length;
                }
        }
}
