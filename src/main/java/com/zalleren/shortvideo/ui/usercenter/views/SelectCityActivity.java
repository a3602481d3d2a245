/*
 * Shows a fixed table of city names in a ListView beside a SideLetterBar and returns the tapped
 * name to the caller under the extra "city" with RESULT_OK. onCreate builds two parallel lists
 * from CITIES: the names for the adapter, and an index key taken from each pinyin. Position i
 * therefore means the same city in both. Taps and letter changes reach onCityClick and
 * onLetterChanged through small listener classes created with this activity.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.citylist.SideLetterBar;
import com.zalleren.shortvideo.util.FirstLetterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city from an alphabetical list with a letter index beside it; the chosen name goes back
 * to the caller as "city".
 */
public class SelectCityActivity extends BaseTitleActivity {

    /** Name and pinyin of each city, in pinyin order; the index letter comes from the pinyin. */
    private static final String[][] CITIES = {
            {"北京", "beijing"}, {"成都", "chengdu"}, {"重庆", "chongqing"}, {"长沙", "changsha"},
            {"大连", "dalian"}, {"东莞", "dongguan"}, {"福州", "fuzhou"}, {"广州", "guangzhou"},
            {"贵阳", "guiyang"}, {"杭州", "hangzhou"}, {"合肥", "hefei"}, {"哈尔滨", "haerbin"},
            {"济南", "jinan"}, {"昆明", "kunming"}, {"兰州", "lanzhou"}, {"南京", "nanjing"},
            {"南宁", "nanning"}, {"青岛", "qingdao"}, {"上海", "shanghai"}, {"深圳", "shenzhen"},
            {"沈阳", "shenyang"}, {"苏州", "suzhou"}, {"天津", "tianjin"}, {"太原", "taiyuan"},
            {"武汉", "wuhan"}, {"无锡", "wuxi"}, {"西安", "xian"}, {"厦门", "xiamen"},
            {"银川", "yinchuan"}, {"郑州", "zhengzhou"}};

    private ListView cityList;
    /**
     * Parallel to letters: both are filled in one loop, so they have the same length and order.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        applyToolbarBackground();
        setTitleText("选择城市");
        setMoreVisible(false);
        for (String[] city : CITIES) {
            names.add(city[0]);
            letters.add(FirstLetterHelper.getIndexKey(city[1]));
        }
        cityList = (ListView) findViewById(R.id.city_list);
        cityList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        cityList.setOnItemClickListener(SelectCityItemClickListener.create(this));
        ((SideLetterBar) findViewById(R.id.letter_bar))
                .setOnLetterChangedListener(SelectCityLetterListener.create(this));
    }

    /**
     * position indexes names, since the adapter was built on that list; the activity finishes
     * straight after setting the result.
     */
    void onCityClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("city", names.get(position)));
        finish();
    }

    /**
     * Scrolls to the first city whose index key equals letter; with no match the list stays where
     * it is, and TextUtils.equals also copes with a null letter.
     */
    void onLetterChanged(String letter) {
        for (int i = 0; i < letters.size(); i++) {
            if (TextUtils.equals(letters.get(i), letter)) {
                cityList.setSelection(i);
                return;
            }
        }
    }
}
