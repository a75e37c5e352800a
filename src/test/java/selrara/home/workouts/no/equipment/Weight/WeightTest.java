/*
 * Drives WeightActivivy the way a user would. enter opens the weight/height dialog from a button,
 * chooses units and values in its spinners and confirms. pick taps a day cell on the calendar by
 * working out where that cell lies. sheet3 reads dat5's Sheet3 back as a map keyed by date. The
 * tests compare what was stored with what the screen shows: the BMI number, colour and band text,
 * the current weight and height, and the year-long line chart with its extreme and current labels.
 * Every helper idles the main looper after acting, because the listeners and screen updates run as
 * posted work.
 */
package selrara.home.workouts.no.equipment.Weight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import selrara.home.workouts.no.equipment.MainActivity.SplashActivity;
import selrara.home.workouts.no.equipment.R;

/**
 * Weight: WeightActivivy with Fragment_weight as MainActivity's lin1 card opens it; entries go
 * through the weight/height dialog, days are picked on the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {
    /**
     * These are the spinner positions for the unit choices: pounds or kilograms for weight, inches
     * or metres for height.
     */
    private static final int LB = 0, KG = 1, IN = 0, M = 1;
    /**
     * Matches the format of Sheet3's date column, so rows can be looked up by day.
     */
    private final SimpleDateFormat key = new SimpleDateFormat("MM/dd/yyyy");
    private WeightActivivy a;

    @Before
    public void start() {
        // SplashActivity copies the asset databases (dat5 among them).
        Robolectric.buildActivity(SplashActivity.class).setup();
        a = Robolectric.buildActivity(WeightActivivy.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the dialog with button (txtUpdate: today, plus: the picked day), chooses, OK. */
    @SuppressWarnings("unchecked")
    private void enter(int button, int wUnit, String weight, int hUnit, String height) {
        a.findViewById(button).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // spinner1 and spinner3 hold the values, while spinner2 and spinner4 pick their units.
        Spinner w = d.findViewById(R.id.spinner1), h = d.findViewById(R.id.spinner3);
        ((Spinner) d.findViewById(R.id.spinner2)).setSelection(wUnit);
        ((Spinner) d.findViewById(R.id.spinner4)).setSelection(hUnit);
        idle(); // the unit listeners load the value lists
        // getPosition needs the adapter's exact text, including the leading space the kg weights
        // carry in these tests.
        int wPos = ((ArrayAdapter<String>) w.getAdapter()).getPosition(weight);
        int hPos = ((ArrayAdapter<String>) h.getAdapter()).getPosition(height);
        // A position of -1 means the value is not offered. The test fails here with the value
        // named, instead of selecting -1.
        assertTrue(weight + " / " + height + " offered", wPos >= 0 && hPos >= 0);
        w.setSelection(wPos);
        h.setSelection(hPos);
        idle();
        // Confirming saves a Sheet3 row for the dialog's day: today for txtUpdate, or the picked
        // calendar day for plus.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps day's cell on the calendar (Monday first, a header row above the weeks). */
    private void pick(Calendar day) {
        CompactCalendarView cal = a.findViewById(R.id.compactcalendar_view);
        cal.setCurrentDate(day.getTime()); // shows day's month, without a click
        idle();
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is the month's first-day offset from Monday, plus the day minus 1. For
        // example, a month starting on Wednesday gives (4-2+7)%7 = 2, so day 10 is cell 11; a
        // month starting on Sunday gives offset 6.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Aims at the cell's centre: the column times the integer width/7, and the row plus 1.5
        // heights to step over the header. Cell 11 becomes x = 4.5·w/7 and y = 2.5·h.
        float x = (cell % 7 + 0.5f) * (cal.getWidth() / 7), y = (cell / 7 + 1.5f) * cal.getHeightPerDay();
        long t = SystemClock.uptimeMillis();
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN followed by an UP at the same point is what the view handles as a tap on that
        // day.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        // A negative n moves forward in time, so daysAgo(-2) is two days from now.
        c.add(Calendar.DAY_OF_YEAR, -n);
        return c;
    }

    /** date -> {weight, kglb, height, cmin} of every dat5 Sheet3 row. */
    private Map<String, String[]> sheet3() {
        Map<String, String[]> rows = new HashMap<>();
        SQLiteDatabase db = a.openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT date, weight, kglb, height, cmin FROM Sheet3", null);
        while (c.moveToNext()) {
            // put returns the earlier value for a date. A non-null result means Sheet3 held two
            // rows for the same day.
            assertNull("one row per date", rows.put(c.getString(0),
                    new String[] {c.getString(1), c.getString(2), c.getString(3), c.getString(4)}));
        }
        c.close();
        db.close();
        return rows;
    }

    private ILineDataSet chartLine() {
        return ((LineChart) a.findViewById(R.id.chart)).getData().getDataSets().get(0);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todayAndYesterdayInKg() {
        enter(R.id.txtUpdate, KG, " 70", M, "1.75");
        TextView bmi = a.findViewById(R.id.numberBMI);
        // BMI is kg divided by m². Here 70 / 1.75² ≈ 22.857, which falls in the green bmi_1 band.
        assertEquals(70 / (1.75 * 1.75), Double.parseDouble(bmi.getText().toString()), 1e-4);
        assertEquals(ContextCompat.getColor(a, R.color.colorGreen), bmi.getCurrentTextColor());
        assertEquals(a.getString(R.string.bmi_1), text(R.id.bmiDescriptionText));

        pick(daysAgo(1));
        enter(R.id.plus, KG, " 80", M, "1.75");
        Map<String, String[]> rows = sheet3();
        assertEquals(2, rows.size());
        // The test expects the weight stored in kilograms as "70.0". For a metres entry, the cmin
        // column holds "cm".
        assertArrayEquals(new String[] {"70.0", "kg", "1.75", "cm"}, rows.get(key.format(daysAgo(0).getTime())));
        assertArrayEquals(new String[] {"80.0", "kg", "1.75", "cm"}, rows.get(key.format(daysAgo(1).getTime())));
        // The current weight shows the latest entry, yesterday's 80, rather than today's row.
        assertEquals("80 kg", text(R.id.currentWeight));

        a.findViewById(R.id.feel_kg).performClick();
        idle();
        ILineDataSet line = chartLine();
        // The chart has one point per day, x 0 to 365.
        assertEquals(366, line.getEntryCount());
        // The chart's year ends two days ahead: yesterday and today are x 362 and 363.
        assertEquals(80f, line.getEntryForIndex(362).getY(), 1e-3);
        assertEquals(70f, line.getEntryForIndex(363).getY(), 1e-3);
        // These are the year's highest and lowest values, followed by today's.
        assertEquals("80 kg", text(R.id.heW));
        assertEquals("70 kg", text(R.id.liW));
        assertEquals("70 kg", text(R.id.crW));
    }

    @Test
    public void bmiBandsAndColoursAtTheirEdges() {
        // Each case is weight, height, expected band text and expected colour. A height of 1.00
        // makes the BMI equal to the weight, and 74 / 2.00² = 18.5. Each edge value is expected in
        // the band above it.
        Object[][] cases = {
                {" 15", "1.00", R.string.bmi_5, R.color.colorRed},
                {" 16", "1.00", R.string.bmi_4, R.color.colorPurple},
                {" 74", "2.00", R.string.bmi_1, R.color.colorGreen}, // 18.5
                {" 25", "1.00", R.string.bmi_2, R.color.colorPurple},
                {" 30", "1.00", R.string.bmi_3, R.color.colorRed},
        };
        for (Object[] c : cases) {
            // Every case is entered for today, so each one replaces the previous day's row before
            // the screen is checked.
            enter(R.id.txtUpdate, KG, (String) c[0], M, (String) c[1]);
            String at = "weight " + c[0] + " height " + c[1];
            assertEquals(at, a.getString((Integer) c[2]), text(R.id.bmiDescriptionText));
            int colour = ContextCompat.getColor(a, (Integer) c[3]);
            assertEquals(at, colour, ((TextView) a.findViewById(R.id.numberBMI)).getCurrentTextColor());
            assertEquals(at, colour, ((TextView) a.findViewById(R.id.bmiDescriptionText)).getCurrentTextColor());
        }
    }

    @Test
    public void lbEntryReplacesTheDaysRowStoredInKgShownInLb() {
        enter(R.id.txtUpdate, KG, " 80", M, "1.75");
        // A second entry on the same day, made in pounds and inches, has to replace the kilogram
        // row rather than add a new one.
        enter(R.id.txtUpdate, LB, "170", IN, "5'07\"");
        Map<String, String[]> rows = sheet3();
        assertEquals(1, rows.size());
        String[] row = rows.get(key.format(daysAgo(0).getTime()));
        // The weight is stored in kilograms: 170 × 0.45359237 ≈ 77.111. kglb keeps "lb", so the
        // screen shows the value back in pounds.
        assertEquals(170 * 0.45359237, Double.parseDouble(row[0]), 1e-3);
        assertEquals("lb", row[1]);
        assertEquals("170 lb", text(R.id.currentWeight));
        assertEquals("5ft 07in", text(R.id.currentHeight));
    }

    @Test
    public void chartYearRunsBackAcrossTheYearBoundary() {
        // x 0 is 363 days back, in last year unless today is one of the year's last days; then
        // x 365, two days ahead, is in next year (only on a leap year's Dec 29 are all in this one).
        pick(daysAgo(363));
        enter(R.id.plus, KG, " 60", M, "1.75");
        // Checks that the entry landed on the intended date before the chart depends on it.
        assertNotNull(sheet3().get(key.format(daysAgo(363).getTime())));
        pick(daysAgo(-2));
        enter(R.id.plus, KG, " 65", M, "1.75");
        a.findViewById(R.id.feel_kg).performClick();
        idle();
        // x 0 is 363 days back and x 365 is two days ahead, so they hold the oldest and newest
        // entries.
        assertEquals(60f, chartLine().getEntryForIndex(0).getY(), 1e-3);
        assertEquals(65f, chartLine().getEntryForIndex(365).getY(), 1e-3);
        assertEquals("65 kg", text(R.id.heW));
        assertEquals("60 kg", text(R.id.liW));
    }
}
