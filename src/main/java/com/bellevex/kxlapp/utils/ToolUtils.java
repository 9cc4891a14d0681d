/*
 * Small helpers shared by the screens: unit conversion, the soft keyboard and the password rule;
 * for the media screens also the download folder, storage figures, a bitmap shrunk to bytes and
 * the navigation bar's height; an HTML body made to fit the screen's width.
 */
package com.bellevex.kxlapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ToolUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void HideKeyboard(View v) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** True for letters and digits only, with at least one of each (the password rule). */
    public static boolean isLetterDigit(String text) {
        return text.matches("(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z\\d]+");
    }

    /**
     * The folder that downloads and saved pictures go in: KxlCache in the download directory, as
     * the screens that read a saved file back name it (getDownloadDirectory + "/KxlCache/").
     */
    public static File getDir(Context context) {
        File dir = new File(getDownloadDirectory(context), "KxlCache");
        dir.mkdirs();
        return dir;
    }

    /** The app's download directory (in its external files, else its own files). */
    public static File getDownloadDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static StatFs externalStat(Context context) {
        return new StatFs(getDir(context).getAbsolutePath());
    }

    /** The used share of the storage that downloads go to, in percent. */
    public static int getUseMemoryPercentage(Context context) {
        StatFs stat = externalStat(context);
        long total = stat.getTotalBytes();
        return total <= 0 ? 0 : (int) ((total - stat.getAvailableBytes()) * 100 / total);
    }

    public static String getExternalMemorySize(Context context) {
        return Formatter.formatFileSize(context, externalStat(context).getTotalBytes());
    }

    public static String getAvailableExternalMemorySize(Context context) {
        return Formatter.formatFileSize(context, externalStat(context).getAvailableBytes());
    }

    /** The bitmap as JPEG bytes, the quality lowered until it fits in maxKb kilobytes. */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** The whole content of a scrolling view drawn on a white bitmap (to share it). */
    public static Bitmap getBitmapByView(android.view.ViewGroup view) {
        int height = 0;
        for (int i = 0; i < view.getChildCount(); i++) height += view.getChildAt(i).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The bitmap made to fit in 100 kilobytes as JPEG. */
    public static Bitmap compressImage(Bitmap bitmap) {
        byte[] bytes = bitmap2Bytes(bitmap, 100);
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The navigation bar's height where it takes room at the bottom of the screen, else 0. */
    public static int getNavigationBarHeightIfRoom(Activity activity) {
        Point real = new Point(), usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        if (real.y <= usable.y) return 0;
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The check-in screen's header for a time in milliseconds, e.g. "12月18日 星期五". */
    public static String getDoCardTitle(String time) {
        return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date(Long.parseLong(time)));
    }

    /** A time in milliseconds as yyyy-MM-dd. */
    public static String getYmd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** The days (yyyy-MM-dd) from that day to the end of its month, that day included. */
    public static List<String> getMonthRemainingDays(String ymd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(format.parse(ymd));
        } catch (ParseException e) {
            return days;
        }
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            days.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Parses a date in the given pattern to epoch milliseconds; 0 when it can't be read. */
    public static long getStringToDate(String date, String pattern) {
        try {
            return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A server's HTML body as a page whose pictures and tables fit the screen's width. */
    public static String getNewContent(String htmlText) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img,table{max-width:100%;height:auto}</style></head><body>"
                + (htmlText == null ? "" : htmlText) + "</body></html>";
    }

    /** The text of an asset file (UTF-8), or "" when it can't be read. */
    public static String getFromAssets(Context context, String fileName) {
        try (java.io.InputStream in = context.getAssets().open(fileName)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The hour and minute (HH:mm) of a date written yyyy-MM-dd HH:mm:ss; "" when it can't be read. */
    public static String dateToHm(String date) {
        long time = getStringToDate(date, "yyyy-MM-dd HH:mm:ss");
        return time == 0 ? "" : new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date(time));
    }

    /** A length in seconds as HH:mm:ss. */
    public static String getHMS(long seconds) {
        return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** An amount as shown, with two decimals ("12.5" gives "12.50"); "0.00" for none. */
    public static String getRateStr(String amount) {
        try {
            return new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException notANumber) {
            return "0.00";
        }
    }

    /** A date "yyyy-MM-dd HH:mm:ss" as "MM月dd日 HH:mm"; the text itself when it is not such a date. */
    public static String dateToMDHS(String date) {
        try {
            java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(date);
            return new java.text.SimpleDateFormat("MM月dd日 HH:mm", java.util.Locale.CHINA).format(parsed);
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    /** The day (yyyy-MM-dd) of a date written yyyy-MM-dd HH:mm:ss; "" for none. */
    public static String dateToYmd(String date) {
        return date == null ? "" : date.split(" ")[0];
    }

    /** Seconds from now (a time in milliseconds) to date "yyyy-MM-dd HH:mm:ss"; 0 when unreadable. */
    public static long dateDiff(long now, String date) {
        try {
            return (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(date).getTime() - now) / 1000;
        } catch (java.text.ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** Puts text on the clipboard and says so. */
    public static void copy(String text, Context context) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        ToastUtil.showShort(context, "复制成功");
    }

    /** Saves bitmap as a PNG in the pictures folder and adds it to the gallery. */
    public static void saveImageToGallery(Bitmap bitmap, Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            android.content.ContentResolver resolver = context.getContentResolver();
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".png");
            values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            boolean saved = false;
            if (uri != null) {
                try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    saved = false;
                }
                if (!saved) resolver.delete(uri, null, null);
            }
            ToastUtil.showShort(context, saved ? "已保存到相册" : "保存失败");
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            android.media.MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            ToastUtil.showShort(context, "已保存到相册");
        } catch (java.io.IOException e) {
            ToastUtil.showShort(context, "保存失败");
        }
    }

    /** Whole days from now (a time in milliseconds) to date (yyyy-MM-dd...), counted by calendar day. */
    public static int dateDiffForDay(String date, long now) {
        long day = getStringToDate(date.length() > 10 ? date.substring(0, 10) : date, "yyyy-MM-dd");
        long today = getStringToDate(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(now)), "yyyy-MM-dd");
        return (int) Math.round((day - today) / 86400000.0);
    }

    /** The text of HTML, its tags taken out. */
    public static String delHTMLTag(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }

    // ---- refund: e-mail addresses, the invoice PDF ----

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** The first page of a PDF file as a bitmap, white behind; null when it can't be read. */
    public static Bitmap pdfToBitmap(Context context, File file) {
        try (android.os.ParcelFileDescriptor fd = android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
             android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(fd);
             android.graphics.pdf.PdfRenderer.Page page = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.WHITE);
            page.render(bitmap, null, null, android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The invoice's picture into the gallery; a PDF that can't be read gives none. */
    public static void saveInvoiceImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap != null) saveImageToGallery(bitmap, context);
        else ToastUtil.showShort(context, "保存失败");
    }

    // ---- Q&A: the times of a question's messages and its answer window ----

    /** millis as "yyyy-MM-dd HH:mm:ss", the form in which the server gives a message's time. */
    public static String getCurrentTime(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date(millis));
    }

    /** Milliseconds from date ("yyyy-MM-dd HH:mm:ss") to now; now itself for a date that can't be read. */
    public static long dateShelfForMillisecond(String date, long now) {
        return now - getStringToDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** Whole minutes from date ("yyyy-MM-dd HH:mm:ss") to now. */
    public static long dateShelfForMiddle(String date, long now) {
        return dateShelfForMillisecond(date, now) / 60000;
    }

    /** A duration in milliseconds as "HH:mm:ss", hours running past 24 (48 hours: "48:00:00"). */
    public static String stringForTimes(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    // ---- exams: lesson and exam dates, the dimmed window, HTML text ----

    /** The time of day of "yyyy-MM-dd HH:mm:ss" as "HH:mm:ss"; the text itself when it has none. */
    public static String dateToHMS(String date) {
        if (date == null) return "";
        int space = date.indexOf(' ');
        return space < 0 ? date : date.substring(space + 1);
    }

    /** The month of "yyyy-MM" or "yyyy-MM-dd" as a number without a leading zero ("2025-06" gives "6"). */
    public static String dateToMonth(String date) {
        String[] parts = date.split("-");
        return parts.length > 1 ? String.valueOf(Integer.parseInt(parts[1])) : date;
    }

    /** Dims (alpha below 1) or restores the activity's window behind a pop-up. */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /** HTML text (e.g. a coloured count in a label) as styled text. */
    public static android.text.Spanned fromHtml(String html) {
        return android.text.Html.fromHtml(html == null ? "" : html, android.text.Html.FROM_HTML_MODE_LEGACY);
    }

    // ---- courses: a class's lesson dates, WeChat ----

    /** A day "yyyy-MM-dd" as "MM-dd"; the text itself when it is not such a day. */
    public static String dateToStr(String day) {
        String[] parts = day.split("-");
        return parts.length == 3 ? parts[1] + "-" + parts[2] : day;
    }

    /** The day of "yyyy-MM-dd HH:mm:ss" as "MM月dd日 "; "" when it can't be read. */
    public static String dateToMonthDay(String date) {
        long time = getStringToDate(date, "yyyy-MM-dd HH:mm:ss");
        return time == 0 ? "" : new java.text.SimpleDateFormat("MM月dd日 ", java.util.Locale.CHINA).format(new java.util.Date(time));
    }

    /** Opens the WeChat app, or says that it is not installed. */
    public static void startWeChat(Context context) {
        android.content.Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (launch == null) {
            ToastUtil.showShort(context, "请先安装微信");
        } else {
            context.startActivity(launch);
        }
    }

    // ---- home ----

    /** The query parameters of a link ("JswApp://classDetail?skuId=c1" gives skuId=c1). */
    public static java.util.Map<String, String> getUrlPramNameAndValue(String url) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) return map;
        for (String pair : url.substring(start + 1).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (!nameValue[0].isEmpty()) map.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return map;
    }

    /** Today as "yyyy-MM-dd", the day stamp of the pop-ups shown at most once a day. */
    public static String getTodayDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A date as "yyyy-MM-dd HH:mm:ss". */
    public static String dateToStrLong(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** Whether the time kept (milliseconds, as text) is later than the other: the other comes sooner. */
    public static boolean judgeDate(String kept, String other) {
        try {
            return Long.parseLong(kept) > Long.parseLong(other);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Opens the mini-class order that a notice or push names: its page, under its title. */
    public static void initMiniOrder(Context context, com.bellevex.kxlapp.entity.PushBean pushBean) {
        context.startActivity(new android.content.Intent(context, com.bellevex.kxlapp.activitys.WebsActivity.class)
                .putExtra("title", pushBean.getTitle()).putExtra("webUrl", pushBean.getLink()));
    }
}
