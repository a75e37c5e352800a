/*
 * Shows a body-weight history chart and a BMI readout for a day picked on a month calendar, and
 * lets the user enter weight and height for a day through a spinner dialog. onCreateView opens the
 * private SQLite database and the preferences, binds the views, then fills the chart, the current
 * weight and height, and the BMI for today. Each later calendar tap or dialog save reruns the same
 * read methods for the chosen day. Rows in table Sheet3 are keyed by an MM/dd/yyyy date string
 * with weight kept in kg. The preferences remember the last units and spinner labels so the dialog
 * reopens on them, and the kg/lb radio buttons only redraw the chart.
 */
package selrara.home.workouts.no.equipment.Weight;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.ShareIMG;
import selrara.home.workouts.no.equipment.R;

public class Fragment_weight extends Fragment {
    private CompactCalendarView compactCalendarView;
    /**
     * One instance lives as long as the fragment; its methods work on the outer spinner and
     * adapter fields, so each dialog opening refills those fields before it is used.
     */
    private HienThiBMI hienthiBMI = new HienThiBMI();
    private TextView txtMonYearDisplay, txtPlus, bmiDescriptionText;
    private Spinner weightUnitSpinner, weightSpinner, heightSpinner, heightUnitSpinner, spinner;
    /**
     * Rebuilt each time the dialog opens by HienThiBMI.initializeSpinnerAdapters and swapped into
     * the value spinners when a unit changes.
     */
    private ArrayAdapter<String>  adapListLb, adapListKg, adapListFeet, adapListMeters;
    private TextView numberBMI, currentWeight, currenHeight;
    /**
     * Opened in onCreateView and closed in onDetach; every read and write in this class goes
     * through this one handle.
     */
    private SQLiteDatabase database;
    private SharedPreferences sharePre;
    /**
     * MM/dd/yyyy is the key format of the Sheet3 date column; every query, insert and update
     * matches on a string built with it.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Day currently picked on the calendar, starting as today; the plus button writes its dialog
     * entry to this day.
     */
    private String dayToSet;

    public Fragment_weight(){
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight,container, false);
        // Must stay the same format the rows were saved with, since lookups compare whole date
        // strings.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // A view built again (e.g. back from the back stack) closes the previous view's handle first.
        if (database != null) database.close();
        database = getActivity().openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        sharePre = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        Calendar dCalendar = Calendar.getInstance();
        dayToSet = dateFormat.format(dCalendar.getTime());
        khoiTaoVaAnhXa(view);
        getActivity().setTitle(getString(R.string.weight));
        onRadioButtonClicked(view);
        // The chart starts in the saved weight unit, 0 (lb) when nothing was saved yet.
        showGraphWeigh(view,sharePre.getInt("wUnit",0));
        setCurrentWeight(dayToSet);
        setTextandDestforBMI(dayToSet);
        return view;
    }

    /**
     * Builds one chart point per day, using a zero placeholder for days with no row, so a point's
     * index is both its x position and its index in listLabel.
     */
    private void showGraphWeigh(View view,int weightUnit) {
        List<Float> listWeigh = new ArrayList<Float>();
        List<String> listLabel = new ArrayList<String>();
        String columns[] = {"weight", "date"};
        Calendar calendar;
        String date;
        Cursor cursor;
        Float weightKg;
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
        for (int i = 0; i < 366; i++) {
            calendar = Calendar.getInstance();
            // add walks across the year boundary, so i runs in date order from 363 days back (i =
            // 0) to two days ahead (i = 365). Today is i = 363.
            calendar.add(Calendar.DAY_OF_YEAR,i-363);
            // this.dateFormat gives the MM/dd/yyyy key, while the local dateFormat shadows the
            // field and gives the "dd MMM" axis label.
            date = this.dateFormat.format(calendar.getTime());
            dateFormatDay = new SimpleDateFormat("dd");
            dateFormat = new SimpleDateFormat("dd MMM");
            // The key holds no % or _ wildcards, so LIKE here acts as a match on the whole date
            // string.
            cursor = database.query("Sheet3", columns, "date LIKE ?", new String[] {date}, null, null, null);
            // ghiDulieuvaoDatabase keeps one row per date, so each day adds one value; extra rows
            // for a date would add extra points and shift every later index.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    weightKg = cursor.getFloat(0);
                    // Weight is stored in kg, so weightUnit == 1 (kg) is used as is and lb multiplies by
                    // 2.2046225, e.g. 70 kg becomes 154.3 lb.
                    if (weightUnit==1)
                        listWeigh.add(weightKg);
                    else
                        listWeigh.add(weightKg*(float)2.2046225);
                    listLabel.add(dateFormat.format(calendar.getTime()));
                }
                cursor.close();
            } else {
                // Zero marks a day without an entry; the high, low and current loops below only
                // take positive values.
                listWeigh.add(0f);
                listLabel.add(dateFormat.format(calendar.getTime()));
            }
            cursor.close();
        }
        LineChart chart = view.findViewById(R.id.chart);
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < listWeigh.size(); i++) {
            yVals.add(new Entry(i, listWeigh.get(i)));
        }
        LineDataSet set1 = new LineDataSet(yVals, getString(R.string.weight));
        // The value formatter rounds each point label to a whole number.
        set1.setValueFormatter(new LineChartYValueFormatter());
        set1.setColor(ColorTemplate.MATERIAL_COLORS[2]);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        LineData data = new LineData(dataSets);
        chart.setData(data);
        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinValue(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis labels are found by point index, which matches listLabel because both lists grew in
        // step.
        xAxis.setValueFormatter(new LineChartXAxisValueFormatter(listLabel));
        xAxis.setLabelRotationAngle(15f);
        chart.animateX(3000);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        // The view shows at most 10 points and is centred near the last index, so the most recent
        // days are on screen first.
        chart.setVisibleXRangeMaximum(10f);
        chart.centerViewTo(365f,365f, null);
        chart.highlightValue(null);
        chart.invalidate();
        Description description = new Description();
        description.setText(getString(R.string.date));
        chart.setDescription(description);
        // Keeps the largest positive value, starting from the first point; if every day is zero,
        // high, low and current all stay 0.
        float highWeigh = listWeigh.get(0);
        for (int i =  0; i < listWeigh.size(); i++) {
            if (listWeigh.get(i)>highWeigh && listWeigh.get(i)>0) {
                highWeigh = listWeigh.get(i);
            }
        }
        // Starting low at the high value and lowering it only on positive values keeps zero days
        // out; e.g. [0, 72, 70, 0] gives high 72, low 70, current 70.
        float lowWeigh = highWeigh;
        // Ends as the last positive value in date order, which can be one of the two days after
        // today.
        float currentW = listWeigh.get(0);
        for (int i =  0; i < listWeigh.size(); i++) {
            if (listWeigh.get(i)<lowWeigh && listWeigh.get(i)>0) {
                lowWeigh = listWeigh.get(i);
            }
            if (listWeigh.get(i)>0) {
                currentW = listWeigh.get(i);
            }
        }

        TextView hW = view.findViewById(R.id.heW);
        TextView lW  = view.findViewById(R.id.liW);
        TextView cW = view.findViewById(R.id.crW);
        String unitLabel;
        // Uses the same test as the conversion above: 0 is lb, any other value is kg.
        if (weightUnit==0){
            unitLabel = " lb";
        } else {
            unitLabel = " kg";
        }
        // Values are rounded for display, e.g. 154.3 lb shows as "154 lb".
        hW.setText(Math.round(highWeigh)+unitLabel);
        lW.setText(Math.round(lowWeigh)+unitLabel);
        cW.setText(Math.round(currentW)+unitLabel);
        TextView desBMI = view.findViewById(R.id.desBMI);
        desBMI.setText(getString(R.string.bmi_description));
    }

    /**
     * The radio state is set before the listener is attached, so the initial check does not
     * redraw; a tap redraws the chart in the chosen unit but does not store wUnit, which only
     * savePositionSelected writes.
     */
    public  void onRadioButtonClicked(final View view) {
        final int wUnit = sharePre.getInt("wUnit",0);
        RadioGroup radioLevelGroup = view.findViewById(R.id.feel_level);
        final  RadioButton rKg = view.findViewById(R.id.feel_kg);
        final  RadioButton rLb = view.findViewById(R.id.feel_lb);
        if (wUnit==1){
            rKg.setChecked(true);
            rLb.setChecked(false);
        } else{
            rKg.setChecked(false);
            rLb.setChecked(true);
        }
        radioLevelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.feel_kg:
                        showGraphWeigh(view,1);
                        break;
                    case R.id.feel_lb:
                        showGraphWeigh(view,0);
                        break;
                }
            }
        });
    }

    /**
     * Binds the result views, sets the month header to the current month, and wires the two entry
     * buttons and the calendar to the dialog and the read methods.
     */
    private void khoiTaoVaAnhXa(View view) {
        numberBMI = view.findViewById(R.id.numberBMI);
        currentWeight = view.findViewById(R.id.currentWeight);
        currenHeight = view.findViewById(R.id.currentHeight);
        bmiDescriptionText = view.findViewById(R.id.bmiDescriptionText);
        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        TextView txtUpdate = view.findViewById(R.id.txtUpdate);
        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtUpdate always enters a value for today, computed at tap time, whereas txtPlus
                // uses the day picked on the calendar.
                Calendar dCalendar = Calendar.getInstance(getResources().getConfiguration().locale);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                String dateToday = dateFormat.format(dCalendar.getTime());
                showInputWeightDialog(dateToday);
            }
        });
        txtPlus = view.findViewById(R.id.plus);
        txtPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputWeightDialog(dayToSet);
            }
        });
        txtMonYearDisplay = view.findViewById(R.id.txtMonYearDisplay);
        Calendar calendardisplay = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
        String date = sdf.format(calendardisplay.getTime());
        txtMonYearDisplay.setText(date);
        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The tapped date is formatted with the field dateFormat so it matches the stored
                // keys before both result views are refreshed for it.
                dayToSet = dateFormat.format(dateClicked);
                setTextandDestforBMI(dayToSet);
                setCurrentWeight(dayToSet);
            }
            @Override
            public void onMonthScroll(Date thang) {
                SimpleDateFormat dateformat = new SimpleDateFormat("MMM yyyy");
                String dateToText = dateformat.format(thang);
                txtMonYearDisplay.setText(dateToText);
            }
        });
    }

    /**
     * Unit spinner position 0 means lb or feet and inches, and 1 means kg or metres. The value
     * saved is the exact spinner label, so the load*ValueRange methods can find it again with
     * getPosition. commit writes synchronously, before the row itself is saved.
     */
    private void savePositionSelected() {
        SharedPreferences.Editor editor = sharePre.edit();
        if (weightUnitSpinner.getSelectedItemPosition() == 0) {
            editor.putInt("wUnit", 0);
            editor.putString("weightLb", hienthiBMI.getStringSelectedWeight());
        } else {
            editor.putInt("wUnit", 1);
            editor.putString("weightKg", hienthiBMI.getStringSelectedWeight());
        }
        if (heightUnitSpinner.getSelectedItemPosition() == 0) {
            editor.putString("heightIn", hienthiBMI.getStringSelectedHeight());
            editor.putInt("hUnit", 0);
        } else {
            editor.putInt("hUnit", 1);
            editor.putString("heightCm", hienthiBMI.getStringSelectedHeight());
        }
        editor.commit();
    }

    private void showInputWeightDialog(final String thisDay) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.diagloginputweigh, null);
        dialogBuilder.setView(dialogView);
        // A null listener still creates the OK button; the real listener is attached after show,
        // so a click saves and redraws before the code dismisses the dialog itself.
        dialogBuilder.setPositiveButton(getString(R.string.OK), null);
        weightSpinner = dialogView.findViewById(R.id.spinner1);
        weightUnitSpinner = dialogView.findViewById(R.id.spinner2);
        heightSpinner = dialogView.findViewById(R.id.spinner3);
        heightUnitSpinner = dialogView.findViewById(R.id.spinner4);
        final int weightUnit = sharePre.getInt("wUnit",0);
        final int heightUnit = sharePre.getInt("hUnit",0);
        // The unit spinners reopen on the units saved by the last entry.
        weightUnitSpinner.setSelection(weightUnit);
        heightUnitSpinner.setSelection(heightUnit);
        // The adapters must exist before the load calls below put them into the value spinners.
        hienthiBMI.initializeSpinnerAdapters();
        // The lb and feet ranges go in first; the unit listeners added next load the kg or metre
        // range whenever a unit spinner reports position 1.
        hienthiBMI.loadLibsValueRange();
        hienthiBMI.loadFeetsValueRange();
        hienthiBMI.addListernsToUnitChanges();
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // AlertDialog.getButton returns the button only once the dialog has been shown, which is
        // why this follows show().
        Button bOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        bOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ghiDulieuvaoDatabase(thisDay);
                // The chart is redrawn in the unit read when the dialog opened.
                showGraphWeigh(getView(),weightUnit);
                dialog.dismiss();
            }
        });
    }

    /**
     * Converts the dialog's choice to kg and metres, then saves it. For example, 170 lb and 5'09"
     * give 77.11 kg and 1.7526 m, so BMI = 77.11 / 3.0716 ≈ 25.1, which maps to bmi_2. The
     * preferences are saved and the row for the day is inserted or replaced, then the result views
     * are refreshed.
     */
    private void ghiDulieuvaoDatabase(String day) {
        float t = hienthiBMI.getSelectedWeight();
        float m = hienthiBMI.getSelectedHeight();
        savePositionSelected();
        float bmi = hienthiBMI.calculateBMI(t, m);
        int bmiDescriptionRes = hienthiBMI.interpretBMI(bmi);
        ContentValues values = new ContentValues();
        values.put("date", day);
        // Weight is stored as text in kg whatever unit was picked, which showGraphWeigh and
        // setCurrentWeight rely on.
        values.put("weight", t + "");
        // Height is stored as the raw spinner label, e.g. "5'09\"" or "1.75", and setCurrentWeight
        // parses it back by the cmin tag.
        values.put("height", hienthiBMI.getStringSelectedHeight());
        values.put("bmi", bmi + "");
        values.put("bmidescription", getResources().getString(bmiDescriptionRes));
        if (weightUnitSpinner.getSelectedItemPosition() == 0) {
            values.put("kglb", "lb");
        } else {
            values.put("kglb", "kg");
        }
        if (heightUnitSpinner.getSelectedItemPosition() == 0) {
            values.put("cmin", "in");
        } else{
            // "cm" tags a label taken from the metre range, which setCurrentWeight shows with "
            // m".
            values.put("cmin", "cm");
        }
        // Inserting only when no row exists for the day, and updating otherwise, keeps one row per
        // date.
        Cursor cursor = database.query("Sheet3", new String[] {"date"}, "date LIKE ?", new String[] {day}, null, null, null);
        if (cursor.getCount() < 1) {
            database.insert("Sheet3", null, values);
        } else {
            database.update("Sheet3", values, "date LIKE ?", new String[] {day});
        }
        cursor.close();
        setTextandDestforBMI(day);
        setCurrentWeight(day);
    }

    /**
     * Shows the stored BMI and its description for a day, coloured by its band, or a no-data
     * message when the day has no row.
     */
    private void setTextandDestforBMI(String day) {
        String columns[] = {"bmi", "weight", "height","bmidescription"};
        Cursor cursor = database.query("Sheet3", columns, "date LIKE ?", new String[] {day}, null, null, null);
        if (cursor.getCount() < 1 )
        {
            numberBMI.setText(R.string.no_data_found);
            bmiDescriptionText.setText("");
        } else {
            // moveToLast picks the last matching row; getFloat reads the BMI saved as text, which
            // SQLite converts to a number.
            cursor.moveToLast();
            float bmi = cursor.getFloat(0);
            String bmiD = cursor.getString(3);
            numberBMI.setText(bmi+"");
            bmiDescriptionText.setText(bmiD);
            int color = hienthiBMI.colorBMI(bmi);
            numberBMI.setTextColor(ContextCompat.getColor(getActivity(),color));
            bmiDescriptionText.setTextColor(ContextCompat.getColor(getActivity(),color));
        }
        cursor.close();
    }

    /**
     * Weight is stored in kg and converted back when the row's unit is lb; e.g. 68.04 kg becomes
     * 150 lb after rounding.
     */
    private void setCurrentWeight(String date) {
        String columns[] = {"weight","kglb","height","cmin"};
        Cursor cursor = database.query("Sheet3", columns, "date LIKE ?", new String[] {date}, null, null, null);
        if (cursor.getCount() < 1 ) {
            currentWeight.setText("--");
            currenHeight.setText("--");
        } else {
            cursor.moveToLast();
            String weight = cursor.getString(0);
            String weightU = cursor.getString(1);
            String height = cursor.getString(2);
            String heightU = cursor.getString(3);
            float w = Float.parseFloat(weight);
            if (weightU.equals("lb")) {
                w = w*(float)2.2046225;
            }
            if (heightU.equals("in")) {
                // Feet labels have the form 5'09", so character 0 is the feet and characters 2 to
                // 3 are the inches, shown as "5ft 09in".
                String feet = height.substring(0,1);
                String inches = height.substring(2,4);
                currenHeight.setText(feet+"ft "+inches+"in");
            } else {
                currenHeight.setText(height+" m");
            }
            currentWeight.setText(Math.round(w)+" "+weightU);
        }
        cursor.close();
    }

    /**
     * Turns an x value into a date label by truncating it to an int index into the label list,
     * e.g. 12.0 gives the label of the 13th day in the list.
     */
    public class LineChartXAxisValueFormatter implements IAxisValueFormatter
    {
        private List<String> mXLabels;
        public LineChartXAxisValueFormatter(List<String> tlabels)
        {
            this.mXLabels = tlabels;
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis)
        {
            return mXLabels.get((int)value);
        }
        public int getDecimalDigits()
        {  return 0; }
    }

    /**
     * Reads the outer spinner fields, which are only set once showInputWeightDialog has inflated
     * the dialog. Call these methods after that point.
     */
    class HienThiBMI {
        public HienThiBMI() {
        }

        public void addListernsToUnitChanges() {
            weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position == 0) loadLibsValueRange();
                    else loadKgsValueRange();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            heightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position == 0) loadFeetsValueRange();
                    else loadMetersValueRange();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        }

        /**
         * Each list is filled from its last index down, so index 0 holds the largest value: lb 300
         * to 1, kg 200 to 1, metres 2.99 to 0.00, and feet 7'11" to 3'00". %3d pads to width 3,
         * e.g. " 77", which is why the saved and default strings carry that padding.
         */
        public void initializeSpinnerAdapters() {
            String[] listLb = new String[300];
            for(int i = 1, j = 299; i <= 300; i++, j--) listLb[j] = String.format("%3d", i);
            adapListLb = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listLb);
            String[] listKg = new String[200];
            for(int i = 1, j = 199; i <= 200; i++, j--) listKg[j] = String.format("%3d", i);
            adapListKg = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listKg);
            String[] listMeters = new String[300];
            for(int i = 0, j = 299; i < 3; i++) {
                for (int l = 0; l < 100; l++, j--)
                    listMeters[j] = i + "." + String.format("%02d", l);
            }
            adapListMeters = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listMeters);
            String[] listFeets = new String[60];
            for(int i = 3, j = 59; i < 8; i++) {
                for (int l = 0; l < 12; l++, j--)
                    listFeets[j] = i + "'" + String.format("%02d", l) + "\"";
            }
            adapListFeet = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listFeets);
        }

        /**
         * Returns kg; lb labels are multiplied by 0.45359237, e.g. 170 lb gives 77.11 kg.
         * parseFloat ignores the leading padding in labels such as "  1".
         */
        public float getSelectedWeight() {
            String selectedValue = (String) weightSpinner.getSelectedItem();
            if(weightUnitSpinner.getSelectedItemPosition() == 0){
                return (float) (0.45359237 * Float.parseFloat(selectedValue));
            } else {
                return Float.parseFloat(selectedValue);
            }
        }

        /**
         * Returns metres; a feet label such as 5'09" gives 5 × 0.3048 + 9 × 0.0254 = 1.7526 m,
         * while a metre label is parsed as it stands.
         */
        public float getSelectedHeight() {
            String selectedValue = (String) heightSpinner.getSelectedItem();
            if (heightUnitSpinner.getSelectedItemPosition() == 0) {
                selectedValue = selectedValue.substring(0,1);
                String inches = (String) heightSpinner.getSelectedItem();
                inches = inches.substring(2,4);
                return ((float) (0.3048 * Float.parseFloat(selectedValue)) + (float) (0.0254 * Float.parseFloat(inches)));
            } else {
                return  Float.parseFloat(selectedValue);
            }
        }

        /**
         * Raw labels, used as preference values and as the stored height text.
         */
        public String getStringSelectedWeight() {
            return (String) weightSpinner.getSelectedItem();
        }

        public String getStringSelectedHeight() {
            return (String) heightSpinner.getSelectedItem();
        }

        /**
         * The default strings must match a padded label exactly, as getPosition compares whole
         * strings.
         */
        public  void loadLibsValueRange() {
            weightSpinner.setAdapter(adapListLb);
            weightSpinner.setSelection(adapListLb.getPosition(sharePre.getString("weightLb","170")));
        }

        public  void loadKgsValueRange() {
            weightSpinner.setAdapter(adapListKg);
            weightSpinner.setSelection(adapListKg.getPosition(sharePre.getString("weightKg"," 77")));
        }

        public void loadFeetsValueRange() {
            heightSpinner.setAdapter(adapListFeet);
            heightSpinner.setSelection(adapListFeet.getPosition(sharePre.getString("heightIn","5'05\"")));
        }

        public void loadMetersValueRange() {
            heightSpinner.setAdapter(adapListMeters);
            heightSpinner.setSelection(adapListMeters.getPosition(sharePre.getString("heightCm","1.65")));
        }

        /**
         * BMI is kg divided by metres squared, e.g. 70 / (1.75 × 1.75) ≈ 22.86.
         */
        public float calculateBMI(float t, float m) {
            return t / (m * m);
        }

        /**
         * Bands: below 16 red, below 18.5 purple, below 25 green, below 30 purple, otherwise red;
         * 22.86 falls in green.
         */
        public int colorBMI(float bmi) {
            int background;
            if (bmi < 16) {
                background = R.color.colorRed;
            } else if (bmi < 18.5) {
                background = R.color.colorPurple;
            } else if (bmi < 25) {
                background = R.color.colorGreen;
            }
            else if (bmi < 30){
                background = R.color.colorPurple;
            } else {
                background = R.color.colorRed;
            }
            return background;
        }

        /**
         * Uses the same bounds as colorBMI, so the stored description and the display colour
         * always fall in the same band.
         */
        public int interpretBMI(float bmi) {
            int bmiDescriptionRes;
            if (bmi < 16) {
                bmiDescriptionRes = R.string.bmi_5;
            } else if (bmi < 18.5) {
                bmiDescriptionRes = R.string.bmi_4;
            } else if (bmi < 25) {
                bmiDescriptionRes = R.string.bmi_1;
            }
            else if (bmi < 30){
                bmiDescriptionRes = R.string.bmi_2;
            } else {
                bmiDescriptionRes = R.string.bmi_3;
            }
            return bmiDescriptionRes;
        }
    }

    public class LineChartYValueFormatter implements  IValueFormatter{
        public LineChartYValueFormatter(){
        }
        @Override
        public  String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler){
            // "#0" shows no decimals, e.g. 154.6 is drawn as "155".
            return new DecimalFormat("#0").format(value);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the handle opened in onCreateView and restores the app title the fragment
        // replaced.
        database.close();
        getActivity().setTitle(R.string.app_name);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_item_share:
                // requestPermissions returns at once without waiting for the user's answer, so the
                // share call below runs right away.
                checkP();
                ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
                new ShareIMG().shareIMG(getActivity(),scrollView);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //check permission
    private int permission;
    /**
     * Checks the write and read storage permissions one after the other, requesting each on its
     * own with request code 1; the permission field is reused for both results.
     */
    private  void checkP(){
        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //request permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //request permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }
}
