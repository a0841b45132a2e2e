/*
 * Keeps reader settings in a private SharedPreferences file and serves the bookshelf from the
 * LitePal BookList table. The single instance is built lazily from the application object. Its
 * constructor fills the table from a bundled JSON asset only when the table has no rows. Setters
 * use apply(), so later reads see the new value at once while the disk write runs in the
 * background. The shelf is every stored book minus the ids in a saved comma-separated string.
 */
package brinenix.sutra.readsutra;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brinenix.sutra.readsutra.db.BookList;

/**
 * 阅读设置（亮度、夜间模式、字号、翻页模式、主题）与书架数据；首次启动时把自带的书籍写入数据库
 */
public class BookDataStore {
    private static final String SP_NAME = "book_data_store";
    private static final String BOOKS_ASSET = "books/books.json";
    private static final String KEY_CUSTOM_BRIGHTNESS = "custom_brightness";
    private static final String KEY_LIGHT = "light";
    private static final String KEY_PAGE_MODE = "page_mode";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_THEME = "theme";
    private static final String KEY_NOT_SHOW_BOOK_IDS = "not_show_book_ids";

    private static BookDataStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private BookDataStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Only an empty table is seeded, so once any row exists, later launches do not add the
        // bundled books again.
        if (LitePal.findAll(BookList.class).isEmpty()) {
            loadBundledBooks();
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance. It relies on
     * XApplication.onCreate having already stored the application instance.
     */
    public static synchronized BookDataStore getInstance() {
        if (instance == null) {
            instance = new BookDataStore(XApplication.getInstance());
        }
        return instance;
    }

    /**
     * 跟随系统亮度（未开启自定义亮度）
     */
    public boolean isSystemLight() {
        return !isCustomBrightness();
    }

    public int getLight() {
        return preferences.getInt(KEY_LIGHT, 128);
    }

    public void setLight(int light) {
        preferences.edit().putInt(KEY_LIGHT, light).apply();
    }

    /**
     * 翻页模式：1 仿真，2 平移，3 无，其它 覆盖
     */
    public int getPageMode() {
        // The default 0 falls in the last case above, so a fresh install uses the cover mode.
        return preferences.getInt(KEY_PAGE_MODE, 0);
    }

    public boolean isCustomBrightness() {
        return preferences.getBoolean(KEY_CUSTOM_BRIGHTNESS, false);
    }

    public void setCustomBrightness(boolean customBrightness) {
        preferences.edit().putBoolean(KEY_CUSTOM_BRIGHTNESS, customBrightness).apply();
    }

    public boolean isNightMode() {
        return preferences.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        preferences.edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    public float getTextSize() {
        // The fallback comes from a dimension resource in pixels for the current screen density.
        // It is used until setTextSize stores a value.
        return preferences.getFloat(KEY_TEXT_SIZE,
                context.getResources().getDimension(R.dimen.reading_default_text_size));
    }

    public void setTextSize(float textSize) {
        preferences.edit().putFloat(KEY_TEXT_SIZE, textSize).apply();
    }

    /**
     * 阅读背景：0 纸张，1-4 颜色主题
     */
    public int getTheme() {
        return preferences.getInt(KEY_THEME, 0);
    }

    /**
     * 书架上显示的书籍：全部书籍去掉不显示的 id
     */
    public List<BookList> getShowBookList() {
        // Whole entries are compared as text, so a stored "1,2,3," hides ids 1, 2 and 3 but not
        // 12. The trailing comma adds no entry, because String.split drops trailing empty strings.
        List<String> notShowIds = Arrays.asList(
                preferences.getString(KEY_NOT_SHOW_BOOK_IDS, "").split(","));
        List<BookList> books = new ArrayList<>();
        for (BookList book : LitePal.findAll(BookList.class)) {
            if (!notShowIds.contains(String.valueOf(book.getId()))) {
                books.add(book);
            }
        }
        return books;
    }

    /**
     * @param ids 形如 "1,2,3,"
     */
    public void setNotShowBookIds(String ids) {
        preferences.edit().putString(KEY_NOT_SHOW_BOOK_IDS, ids).apply();
    }

    private void loadBundledBooks() {
        try (InputStream input = context.getAssets().open(BOOKS_ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // The whole asset is buffered first because JSONArray needs the complete text. Every
            // element must have all five keys, or getString or getInt throws.
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                BookList book = new BookList();
                book.setBookname(item.getString("bookname"));
                book.setCategory(item.getInt("category"));
                book.setBookCover(item.getString("bookCover"));
                book.setBookpath(item.getString("bookpath"));
                book.setCharset(item.getString("charset"));
                // Books are saved one at a time, so an error part way through keeps the rows
                // already saved. Since the table is then not empty, the asset is not read again on
                // later launches.
                book.save();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
