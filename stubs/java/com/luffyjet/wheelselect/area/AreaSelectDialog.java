// Stand-in for the wheelselect library (com.luffyjet.wheelselect.area), which no package registry
// serves: a dialog with three wheels for province, city and district. OK hands the listener the
// address text, the three area codes and the district's postcode; Cancel or Back calls onCancel.
// The areas come from the small table in AREAS below (a sample of areas with their national
// administrative division codes, not the full national list).
package com.luffyjet.wheelselect.area;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectDialog {

    public interface OnSelectListener {

        void onComplete(String address, String provinceId, String cityId, String regionId, String postcode);

        void onCancel();
    }

    /** One area a line: "P code name" a province, "C code name" a city of it, "D code name postcode" a district. */
    private static final String AREAS = ""
            + "P 110000 北京市\n"
            + "C 110100 北京市\n"
            + "D 110101 东城区 100010\n"
            + "D 110102 西城区 100032\n"
            + "D 110105 朝阳区 100020\n"
            + "D 110106 丰台区 100071\n"
            + "D 110107 石景山区 100043\n"
            + "D 110108 海淀区 100080\n"
            + "D 110114 昌平区 102200\n"
            + "D 110115 大兴区 102600\n"
            + "P 120000 天津市\n"
            + "C 120100 天津市\n"
            + "D 120101 和平区 300041\n"
            + "D 120102 河东区 300171\n"
            + "D 120103 河西区 300202\n"
            + "D 120104 南开区 300100\n"
            + "D 120105 河北区 300143\n"
            + "D 120106 红桥区 300131\n"
            + "P 310000 上海市\n"
            + "C 310100 上海市\n"
            + "D 310101 黄浦区 200001\n"
            + "D 310104 徐汇区 200030\n"
            + "D 310105 长宁区 200050\n"
            + "D 310106 静安区 200040\n"
            + "D 310107 普陀区 200333\n"
            + "D 310109 虹口区 200080\n"
            + "D 310110 杨浦区 200082\n"
            + "D 310112 闵行区 201100\n"
            + "D 310115 浦东新区 200120\n"
            + "P 500000 重庆市\n"
            + "C 500100 重庆市\n"
            + "D 500103 渝中区 400010\n"
            + "D 500105 江北区 400020\n"
            + "D 500106 沙坪坝区 400030\n"
            + "D 500107 九龙坡区 400050\n"
            + "D 500108 南岸区 400060\n"
            + "D 500112 渝北区 401120\n"
            + "P 320000 江苏省\n"
            + "C 320100 南京市\n"
            + "D 320102 玄武区 210018\n"
            + "D 320104 秦淮区 210001\n"
            + "D 320105 建邺区 210004\n"
            + "D 320106 鼓楼区 210009\n"
            + "D 320115 江宁区 211100\n"
            + "C 320500 苏州市\n"
            + "D 320505 虎丘区 215004\n"
            + "D 320506 吴中区 215128\n"
            + "D 320507 相城区 215131\n"
            + "D 320508 姑苏区 215008\n"
            + "P 330000 浙江省\n"
            + "C 330100 杭州市\n"
            + "D 330102 上城区 310002\n"
            + "D 330105 拱墅区 310011\n"
            + "D 330106 西湖区 310013\n"
            + "D 330108 滨江区 310051\n"
            + "D 330109 萧山区 311200\n"
            + "D 330110 余杭区 311100\n"
            + "C 330200 宁波市\n"
            + "D 330203 海曙区 315000\n"
            + "D 330212 鄞州区 315100\n"
            + "P 440000 广东省\n"
            + "C 440100 广州市\n"
            + "D 440103 荔湾区 510145\n"
            + "D 440104 越秀区 510030\n"
            + "D 440105 海珠区 510220\n"
            + "D 440106 天河区 510630\n"
            + "D 440112 黄埔区 510700\n"
            + "D 440113 番禺区 511400\n"
            + "C 440300 深圳市\n"
            + "D 440303 罗湖区 518001\n"
            + "D 440304 福田区 518033\n"
            + "D 440305 南山区 518051\n"
            + "D 440306 宝安区 518101\n"
            + "D 440307 龙岗区 518116\n";

    private static class Area {
        final String code;
        final String name;
        final String postcode;
        final List<Area> children = new ArrayList<Area>();

        Area(String code, String name, String postcode) {
            this.code = code;
            this.name = name;
            this.postcode = postcode;
        }
    }

    private final Context context;
    private final List<Area> provinces = parse(AREAS);
    private OnSelectListener listener;
    private AlertDialog dialog;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    public AreaSelectDialog(Context context) {
        this.context = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private AlertDialog build() {
        provincePicker = newPicker();
        cityPicker = newPicker();
        districtPicker = newPicker();
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(provincePicker, provinces);
        fill(cityPicker, province().children);
        fill(districtPicker, city().children);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, province().children);
                fill(districtPicker, city().children);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, city().children);
            }
        });
        return new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        complete();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    private void complete() {
        if (listener == null) {
            return;
        }
        Area province = province();
        Area city = city();
        Area district = city.children.get(districtPicker.getValue());
        // A municipality is its own city, so its name is not repeated.
        String address = province.name.equals(city.name)
                ? province.name + " " + district.name
                : province.name + " " + city.name + " " + district.name;
        listener.onComplete(address, province.code, city.code, district.code, district.postcode);
    }

    private Area province() {
        return provinces.get(provincePicker.getValue());
    }

    private Area city() {
        return province().children.get(cityPicker.getValue());
    }

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        return picker;
    }

    private static void fill(NumberPicker picker, List<Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).name;
        }
        // The old names must go before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(false);
        picker.setValue(0);
    }

    private static List<Area> parse(String table) {
        List<Area> provinces = new ArrayList<Area>();
        for (String line : table.split("\n")) {
            String[] f = line.split(" ");
            if ("P".equals(f[0])) {
                provinces.add(new Area(f[1], f[2], null));
            } else if ("C".equals(f[0])) {
                last(provinces).children.add(new Area(f[1], f[2], null));
            } else if ("D".equals(f[0])) {
                last(last(provinces).children).children.add(new Area(f[1], f[2], f[3]));
            }
        }
        return provinces;
    }

    private static Area last(List<Area> areas) {
        return areas.get(areas.size() - 1);
    }
}
