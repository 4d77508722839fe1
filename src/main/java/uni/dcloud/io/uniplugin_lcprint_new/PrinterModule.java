/*
 * Exposes a printer SDK (PrintUtil) to uni-app/Weex JavaScript as a module: each @JSMethod takes a
 * fastjson JSONObject of named arguments, pulls out the values and forwards them to the SDK.
 * Results go back in two ways: initPrinter, removePrinter and testSyncFunc return {"code":
 * "success"} or {"code": "error"} directly, while getters and SDK callbacks fire global events
 * through mWXSDKInstance with the value under "key". The field util is assigned only in
 * initPrinter and removePrinter, so methods that call through util need initPrinter to have run
 * first. Most methods catch and only print exceptions, so bad arguments leave the printer
 * unchanged and JS gets no error.
 */
package uni.dcloud.io.uniplugin_lcprint_new;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.lc_print_sdk.PrintUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class PrinterModule extends WXModule {
    public static final String TAG = PrinterModule.class.getName();
    public static PrinterModule utilInstance = new PrinterModule();

    public static PrinterModule getInstance() {
        return PrinterModule.utilInstance;
    }

    /**
     * The same object is registered in initPrinter and removed in removePrinter, so removal
     * matches by this reference; each SDK callback is turned into a JS global event on this
     * module's mWXSDKInstance.
     */
    public PrintUtil.PrinterBinderListener listener = new PrintUtil.PrinterBinderListener() {

        /** 打印回调 * */
        @Override
        public void onPrintCallback(int status) {
            Log.e(TAG, "onPrintStatus: " + status);
            Map<String, Object> params = new HashMap<String, Object>();
            // JS receives {"key": status} on the "onPrintCallback" event; what each status number
            // means is defined by the SDK.
            params.put("key", status);
            mWXSDKInstance.fireGlobalEventCallback(
                    "onPrintCallback", params);
        }

        /** 回调获取系统版本号 */
        @Override
        public void onVersion(String version) {
            version = PrintUtil.getVersion();
            Log.e(TAG, "onVersion: " + version);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("key", version);
            // getVersion fires this same event name, so one JS listener for "onVersion" receives
            // both the SDK callback and explicit getVersion requests.
            mWXSDKInstance.fireGlobalEventCallback(
                    "onVersion", params);
        }
    };

    /**
     * Holds the SDK instance fetched with the page context; printGoToNextMark, printGoToNextMark1,
     * setLineSpacing and getLineSpacing call through it and fail with a NullPointerException while
     * it is still null.
     */
    public PrintUtil util;

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        Log.e(TAG, "onActivityCreate: " );
    }

    /**
     * With uiThread = false Weex runs the call off the main thread, and because it returns a value
     * the JS caller gets {"code": "success"} back synchronously.
     */
    @JSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        // 同步方法
        JSONObject ret = new JSONObject();
        ret.put("code", "success");
        Toast.makeText(mWXSDKInstance.getContext(), "success", Toast.LENGTH_SHORT).show();
        return ret;
    }

    @JSMethod(uiThread = false)
    public JSONObject initPrinter() {
        Log.e(TAG, "initPrinter: " );
        JSONObject ret = new JSONObject();
        try {
            // If getInstance throws, the method returns "error" before the listener is registered,
            // so no print callbacks reach JS.
            util = PrintUtil.getInstance(mWXSDKInstance.getContext());
            // 设置打印监听
            PrintUtil.setPrintEventListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
            ret.put("code", "error");
            return ret;
        }
        ret.put("code", "success");
        return ret;
    }

    /**
     * 退出页面时一定要关闭打印服务释放资源
     */
    @JSMethod(uiThread = false)
    public void closePrinter() {
        // 资源释放
        try {
            // Any failure is only printed; being void, the method gives JS no sign whether the
            // service was closed.
            PrintUtil.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 退出页面时删除打印监听 * */
    @JSMethod(uiThread = false)
    public JSONObject removePrinter() {
        // 资源释放
        Log.e(TAG, "removePrinter: " );
        JSONObject ret = new JSONObject();
        try {
            // Fetches the instance again, so util is set here even if initPrinter never ran on
            // this module instance.
            util = PrintUtil.getInstance(mWXSDKInstance.getContext());
            PrintUtil.removePrintListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
            ret.put("code", "error");
            return ret;
        }
        ret.put("code", "success");
        return ret;
    }

    /**
     * 设置字体大小
     */
    @JSMethod(uiThread = false)
    public void setFontSize(JSONObject param) {
        try {
            // fastjson's getInteger converts numeric strings such as "24" and returns null when
            // "fontSize" is absent; any exception from the SDK call is swallowed below.
            Integer fontSize = param.getInteger("fontSize");
            Log.e(TAG, "setFontSize: " + fontSize);
            PrintUtil.printFontSize( fontSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取字体大小 */
    @JSMethod(uiThread = false)
    public void getFontSize(JSONObject param) {
        try {
            // The param argument is unused; the size is not returned but sent as {"key": size} on
            // the "getFontSize" event.
            Integer fontSize = PrintUtil.getFontSize();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("key", fontSize);
            mWXSDKInstance.fireGlobalEventCallback("getFontSize", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 设置字体加粗 */
    @JSMethod(uiThread = false)
    public void setTextBold(JSONObject param) {
        try {
            // getBoolean yields a Boolean; when "bold" is missing, the null is unboxed into the
            // primitive, throws, and the catch skips the SDK call, leaving bold unchanged.
            boolean bold = param.getBoolean("bold");
            Log.e(TAG, "setTextBold: " + bold);
            PrintUtil.printTextBold(bold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 判断字体是否加粗 */
    @JSMethod(uiThread = false)
    public void isFontBold(JSONObject param) {
        try {
            Log.e(TAG, "isFontBold");
            // The current state is read from the SDK and delivered on the "isFontBold" event
            // rather than as a return value.
            boolean bold = PrintUtil.isFontBold();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("key", bold);
            mWXSDKInstance.fireGlobalEventCallback("isFontBold", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置打印浓度
     */
    @JSMethod(uiThread = false)
    public void setConcentration(JSONObject param) {
        try {
            // Expects an argument such as {"level": 3}; the accepted range of levels is decided by
            // the SDK.
            Integer level = param.getInteger("level");
            Log.e(TAG, "setConcentration: " + level);
            PrintUtil.printConcentration(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统版本号
     */
    @JSMethod(uiThread = false)
    public void getVersion(JSONObject param) {
        try {
            Log.e(TAG, "getVersion");
            // Same path as the listener's onVersion, so JS handles both on one "onVersion" event.
            String version = PrintUtil.getVersion();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("key", version);
            mWXSDKInstance.fireGlobalEventCallback("onVersion", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使能打印终止拉标签
     */
    @JSMethod(uiThread = false)
    public void printEnableMark(JSONObject param) {
        try {
            PrintUtil.printEnableMark(param.getBoolean("enable"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是黑标打印机
     */
    @JSMethod(uiThread = false)
    public void isBlackLabel() {
        // There is no try block here, so an exception from the SDK propagates to the Weex caller
        // instead of being printed.
        boolean ret = PrintUtil.isBlackLabel();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("isBlackLabel", params);
    }

    /** 根据黑标/标签信息，走纸到下一张标签首*/
    @JSMethod(uiThread = false)
    public void printGoToNextMark() {
        try {
            // Goes through util, so without a prior initPrinter the NullPointerException is caught
            // and no paper is fed.
            util.printGoToNextMark();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定距离走纸到下张纸首
     */
    @JSMethod(uiThread = false)
    public void printGoToNextMark1(JSONObject param) {
        // Read before the try, so a null param throws out of the method instead of being caught.
        Integer mm = param.getInteger("distance");
        try {
            util.printGoToNextMark(mm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 开始打印缓存数据 */
    @JSMethod(uiThread = false)
    public void start() {
        try {
            // Printing of the data buffered by the earlier print calls begins here.
            PrintUtil.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 	打印机重置
     */
    @JSMethod(uiThread = false)
    public void resetPrint() {
        try {
            Log.e(TAG, "resetPrint: ");
            PrintUtil.resetPrint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////// 打印方法 /////////////////////////////////////////////////////////////

    /**
     * 打印分隔线
     * line_length：分隔线长度
     */
    @JSMethod(uiThread = false)
    public void printLine(JSONObject param) {

        try {
            // Expects {"line_length": n}; a missing key yields null, which goes on to the SDK.
            Integer length = param.getInteger("line_length");
            Log.e(TAG, "printLine: " + length);
            PrintUtil.printLine( length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 打印纯文本
     * content: 需要打印的内容*/
    @JSMethod(uiThread = false)
    public void printText(JSONObject param) {
        try {
            // A missing "content" gives null, which is passed on to the SDK unchanged.
            String content = param.getString("content");
            Log.e(TAG, " content "+content);
            PrintUtil.printText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印纯文本及打印位置
     * offset： 打印偏移量
     * content: 需要打印的内容
    */
    @JSMethod(uiThread = false)
    public void printText2(JSONObject param) {
        try {

            // All five values are read before printing, e.g. {"offset": 0, "fontSize": 24,
            // "isBold": true, "isUnderLine": false, "content": "Total"}; missing keys come through
            // as null.
            Integer offset = param.getInteger("offset");
            Integer fontSize = param.getInteger("fontSize");
            Boolean isBold = param.getBoolean("isBold");
            Boolean isUnderLine = param.getBoolean("isUnderLine");
            String content = param.getString("content");
            PrintUtil.printText( offset, fontSize, isBold, isUnderLine, content );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印二维码(默认大小)
     * text： 二维码内容
     */
    @JSMethod(uiThread = false)
    public void printQR(JSONObject param) {
        try {
            Log.e(TAG, "printQR: " );
            // Only "text" is read; size and position are left to the SDK's defaults.
            PrintUtil.printQR( param.getString("text") );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印二维码(自定义大小)
     * offset： 二维码距离左边的像素
     * height： 二维码边长
     * text： 二维码内容
     */
    @JSMethod(uiThread = false)
    public void printQR2(JSONObject param) {
        try {
            Log.e(TAG, "printQR: " );
            String text = param.getString("text");
            // The JS keys "offset" and "height" map to the SDK's left margin and edge length, in
            // that argument order after text is read.
            Integer left_margin = param.getInteger("offset");
            Integer edge_length = param.getInteger("height");
            PrintUtil.printQR( left_margin , edge_length, text );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印条形码(默认大小)
     * text:条码内容
     */
    @JSMethod(uiThread = false)
    public void printBarcode(JSONObject param) {
        try {
            Log.e(TAG, "printBarcode: " );

            Integer height = param.getInteger("height");
            String text = param.getString("text");
            // barcodeType is passed as a plain integer whose codes are defined by the SDK, and
            // height comes before text in this overload.
            Integer barcodeType = param.getInteger("barcodeType");
            Log.e(TAG, "Barcode text: " + text + " height " + height + " barcodeType "  + barcodeType);
            PrintUtil.printBarcode( height, text, barcodeType );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印条形码(自定义大小)
     * offset:条形码距离左边的像素
     * height:条形码高度
     * text:条码内容
     * barcodeType:条码类型
     * hriPosition:条码文字位置
     */
    @JSMethod(uiThread = false)
    public void printBarcode2(JSONObject param) {
        try {
            Log.e(TAG, "printBarcode: " );
            Integer offset = param.getInteger("offset");
            Integer height = param.getInteger("height");
            String text = param.getString("text");
            Integer barcode_type = param.getInteger("barcodeType");
            // hriPosition is forwarded as the last argument and chooses where the SDK places the
            // human-readable text.
            Integer text_position = param.getInteger("hriPosition");
            PrintUtil.printBarcode( offset, height, text , barcode_type, text_position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置送纸间距
     */
    @JSMethod(uiThread = false)
    public void setFeedPaperSpace(JSONObject param) {
        try {
            PrintUtil.setFeedPaperSpace( param.getInteger("space") );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取送纸间距
     */
    @JSMethod(uiThread = false)
    public void getFeedPaperSpace(JSONObject param) {
        // Unlike the setter, this getter has no try block; the value arrives on the
        // "getFeedPaperSpace" event.
        int ret = PrintUtil.getFeedPaperSpace();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("getFeedPaperSpace", params);
    }

    /**
     * 设置自动卷纸长度
     */
    @JSMethod(uiThread = false)
    public void setUnwindPaperLen(JSONObject param) {
        try {
            PrintUtil.setUnwindPaperLen( param.getInteger("length") );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自动卷纸长度
     */
    @JSMethod(uiThread = false)
    public void getUnwindPaperLen(JSONObject param) {
        // Unlike the setter, this getter has no try block; the value arrives on the
        // "getUnwindPaperLen" event.
        int ret = PrintUtil.getUnwindPaperLen();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("getUnwindPaperLen", params);
    }

    /** 设置下划线是否打印 */
    @JSMethod(uiThread = false)
    public void setUnderLine(JSONObject param) {
        try {
            PrintUtil.setUnderLine( param.getBoolean("enable") );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 判断是否有下划线打印 */
    @JSMethod(uiThread = false)
    public void isUnderLine(JSONObject param) {
        // Unlike the setter, this getter has no try block; the state arrives on the "isUnderLine"
        // event.
        boolean ret = PrintUtil.isUnderLine();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("isUnderLine", params);
    }

    /**
     * 按偏移量打印base64编码的图片
     */
    @JSMethod(uiThread = false)
    public void printBitmap(JSONObject param) {
        try {
            Integer offset = param.getInteger("offset");
            String base64 = param.getString("base64");
            // Only surrounding whitespace is trimmed, so the string must be plain Base64 with no
            // data-URI prefix; a missing key makes trim throw, which the catch swallows.
            byte[] data = Base64.decode(base64.trim(), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, and that null
            // is what compressPic then receives.
            Bitmap btmp = BitmapUtils.compressPic(BitmapFactory.decodeByteArray(data, 0, data.length));
            PrintUtil.printBitmap1( offset, btmp );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 打印base64编码的图片 */
    @JSMethod(uiThread = false)
    public void printBitmap2(JSONObject param) {
        try {
            String base64 = param.getString("base64");
            byte[] data = Base64.decode(base64.trim(), Base64.DEFAULT);
            // Same decoding path as printBitmap, but the SDK's second bitmap call takes no offset.
            Bitmap btmp = BitmapUtils.compressPic(BitmapFactory.decodeByteArray(data, 0, data.length));
            PrintUtil.printBitmap2(btmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 是否设置反转打印 */
    @JSMethod(uiThread = false)
    public void setReverse(JSONObject param) {
        try {
            // Expects {"reverse": true} or {"reverse": false}; whatever is thrown along the way is
            // caught and printed.
            PrintUtil.setReverse( param.getBoolean("reverse"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 判断是否是反转打印 */
    @JSMethod(uiThread = false)
    public void isReverse(JSONObject param) {
        // Unlike the setter, this getter has no try block; the state arrives on the "isReverse"
        // event.
        boolean ret = PrintUtil.isReverse();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("isReverse", params);
    }
    /** 设置打印文字行间距 */
    @JSMethod(uiThread = false)
    public void setLineSpacing(JSONObject param) {
        try {
            // getFloat returns a Float; a missing "spacing" unboxes null and throws, as does a
            // null util, and both are caught.
            float spacing = param.getFloat("spacing");
            util.setPrintLineSpacing( spacing );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取打印文字行间距 */
    @JSMethod(uiThread = false)
    public void getLineSpacing(JSONObject param) {
        // Not wrapped in a try, so a null util throws straight back to the Weex caller.
        float ret = util.getPrintLineSpacing();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("getLineSpacing", params);
    }

    /** 获取打印支持情况 */
    @JSMethod(uiThread = false)
    public void getsupportprint(JSONObject param) {
        // The SDK's integer support code is forwarded unchanged on the "getsupportprint" event.
        int ret = PrintUtil.getSupportPrint();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", ret);
        mWXSDKInstance.fireGlobalEventCallback("getsupportprint", params);
    }

    /** 获取打印设备serial number */
    @JSMethod(uiThread = false)
    public void getDeviceSn(JSONObject param) {
            // 获取硬件设备序列号
            String serialNumber = null;
            try {
                // Build.getSerial exists only from Android 8.0 (API 26) and throws
                // SecurityException without the phone-state permission; either failure is caught
                // and serialNumber stays null.
                serialNumber = Build.getSerial();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "获取设备序列号失败");
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // Uses the key "serialNo" rather than "key", and the event is fired even when reading
            // failed, carrying a null value.
            params.put("serialNo", serialNumber);
            mWXSDKInstance.fireGlobalEventCallback("getDeviceSn", params);
    }

}
