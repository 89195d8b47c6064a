/*
 * Checks smaller pieces the app ships or links: the application holder, Kotlin version detection,
 * Material theme overlay wrapping, the text measure helper, the analytics connector singleton, the
 * text watcher, the height-capped RecyclerView, the preferences account codec and the rounded-rect
 * drawable. Most tests use the Robolectric application wrapped in a light Material Components
 * theme so Material attributes resolve. The field helper reads private fields by reflection to
 * reach lazy holders and the connector's measurement object. The analytics test resets the
 * connector's static instance before and after its run so other tests get a new one.
 */
package com.lorlavel.contactsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;

import com.contactremover.deletecontactsapp.R;
import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorlavel.contactsapp.adapter.TextChangeWatcher;
import com.lorlavel.contactsapp.model.Account;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;
import com.lorlavel.contactsapp.widget.MaxHeightRecyclerView;
import com.lorlavel.contactsapp.widget.RoundedRectDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.KotlinVersion;
import kotlin.Lazy;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Material attributes and styles resolve only in a Material Components theme.
     */
    private final Context material = new ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light);

    /**
     * Pass null as the owner to read a static field.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The manifest's application is MyApplication, and the lazy holder hands it out; KotlinDetector gives the Kotlin version. */
    @Test
    public void applicationAndKotlinVersion() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.InstanceHolder.INSTANCE_HOLDER.getInstance());
        // The private lazy field resolves to the same application instance as the holder.
        assertSame(app, ((Lazy<?>) field(MyApplication.class, "lazyInstance", null)).getValue());
        assertEquals(KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
        // The detected version is three dot-separated numbers.
        assertTrue(KotlinDetector.detectVersion().matches("\\d+\\.\\d+\\.\\d+"));
    }

    /** MaterialThemeOverlay.wrap wraps in the overlay from the attributes or the theme, puts the view's theme on top, else keeps the context. */
    @Test
    public void materialThemeOverlay() {
        // Gives both an overlay attribute and a view theme, so the test can show which sets the
        // theme id and that the other still applies.
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.BottomAppBar.Primary")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        Context wrapped = MaterialThemeOverlay.wrap(material, attrs, 0, 0);
        // The theme id of the wrapper is the overlay from the attributes.
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary,
                ((ContextThemeWrapper) wrapped).getThemeResId());
        TypedValue dark = new TypedValue();
        wrapped.getTheme().resolveAttribute(android.R.attr.colorBackground, dark, true);
        // The dark background resolves, showing the view theme is applied on top of the overlay.
        assertEquals(app.getColor(com.google.android.material.R.color.design_dark_default_color_background), dark.data);
        // Wrapping a context that is already wrapped returns it unchanged.
        assertSame(wrapped, MaterialThemeOverlay.wrap(wrapped, attrs, 0, 0));

        // With no attributes, the overlay is read from the style the given default attribute names
        // in the theme.
        Context fromTheme = MaterialThemeOverlay.wrap(material, null, com.google.android.material.R.attr.textInputStyle, 0);
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox,
                ((ContextThemeWrapper) fromTheme).getThemeResId());
        // No attributes and no default attribute leave the context as it was.
        assertSame(material, MaterialThemeOverlay.wrap(material, null, 0, 0));
    }

    /** TextDrawableHelper measures with the appearance's paint, keeps the width until dirty, and tells its host of a new appearance. */
    @Test
    public void textMeasureHelper() {
        // A one-element array serves as a counter the anonymous delegate can change.
        int[] notified = {0};
        TextDrawableHelper helper = new TextDrawableHelper(new TextDrawableHelper.TextDrawableDelegate() {
            public void onTextSizeChange() { notified[0]++; }
            public int[] getState() { return new int[0]; }
            public boolean onStateChange(int[] state) { return false; }
        });
        TextAppearance appearance = new TextAppearance(material, com.google.android.material.R.style.TextAppearance_MaterialComponents_Headline1);
        helper.setTextAppearance(appearance, material);
        assertEquals(appearance.textSize, helper.getTextPaint().getTextSize(), 0f);
        // Setting an appearance copies its size into the paint and tells the delegate.
        assertTrue(notified[0] > 0);
        float width = helper.getTextWidth("Wide");
        assertEquals(helper.getTextPaint().measureText("Wide"), width, 0f);
        // The width is cached, so a longer text still returns the first width until the cache is
        // marked dirty.
        assertEquals(width, helper.getTextWidth("Much wider text"), 0f);
        helper.setTextWidthDirty(true);
        // Marking dirty makes the next call measure the new text.
        assertNotEquals(width, helper.getTextWidth("Much wider text"), 0f);
        int before = notified[0];
        helper.setTextAppearance(appearance, material);
        // Setting the same appearance again does not notify the delegate.
        assertEquals(before, notified[0]);
    }

    /** Keeps the handlers subscribed to it and hands them an event. */
    private static class Events implements Subscriber {
        final List<EventHandler<? super DataCollectionDefaultChange>> handlers = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            // Type and executor are ignored; every handler is kept, whatever event type it was
            // subscribed for.
            handlers.add((EventHandler<? super DataCollectionDefaultChange>) handler);
        }

        public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            // Without an executor, handlers run on the calling thread.
            subscribe(type, Runnable::run, handler);
        }

        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        }

        void publish(boolean enabled) {
            Event<DataCollectionDefaultChange> event = new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(enabled));
            // Calls each kept handler at once with a data-collection change event.
            for (EventHandler<? super DataCollectionDefaultChange> handler : handlers) ((EventHandler<DataCollectionDefaultChange>) handler).handle(event);
        }
    }

    /** getInstance: one connector; only for the default app is the flag in the bundle and the change event followed. */
    @Test
    public void analyticsConnector() throws Exception {
        // The connector is a static singleton, so it is cleared first to let this test create it.
        Field shared = AnalyticsConnectorImpl.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
        FirebaseApp defaultApp = FirebaseApp.initializeApp(app, options);
        FirebaseApp otherApp = FirebaseApp.initializeApp(app, options, "other");
        // With data collection off for the default app, the connector should start measurement
        // disabled.
        defaultApp.setDataCollectionDefaultEnabled(false);
        Events events = new Events();
        Object connector = AnalyticsConnectorImpl.getInstance(defaultApp, app, events);
        // A second call, even for another app with another subscriber, returns the first
        // connector.
        assertSame(connector, AnalyticsConnectorImpl.getInstance(otherApp, app, new Events()));
        AppMeasurementSdk measurement = (AppMeasurementSdk) field(AnalyticsConnectorImpl.class, "appMeasurementSdk", connector);
        assertFalse(measurement.enabled);
        events.publish(true);
        // The published change reaches the handler the connector subscribed and turns measurement
        // on.
        assertTrue(measurement.enabled);

        shared.set(null, null);
        events = new Events();
        otherApp.setDataCollectionDefaultEnabled(false);
        // Built for a non-default app, the connector ignores that app's flag, keeps measurement on
        // and subscribes nothing.
        measurement = (AppMeasurementSdk) field(AnalyticsConnectorImpl.class, "appMeasurementSdk", AnalyticsConnectorImpl.getInstance(otherApp, app, events));
        assertTrue(measurement.enabled);
        assertTrue(events.handlers.isEmpty());
        // Cleared again so later tests do not get this connector.
        shared.set(null, null);
    }

    /** The watcher forwards each edit; MaxHeightRecyclerView caps at maxHeight; the codec round-trips and survives a bad string. */
    @Test
    public void watcherRecyclerAndCodec() {
        EditText field = new EditText(material);
        List<String> seen = new ArrayList<>();
        // Records whether the source is the field, joined with the full text, for each change.
        field.addTextChangedListener(new TextChangeWatcher(field, (from, text) -> seen.add((from == field) + text)));
        field.setText("ab");
        field.append("c");
        // setText and append each give one callback carrying the whole text.
        assertEquals(List.of("trueab", "trueabc"), seen);

        // The dialog layout sets a maximum height; the view built from empty attributes has none.
        MaxHeightRecyclerView capped = LayoutInflater.from(material).inflate(R.layout.dialog_choose_vcard_file, null).findViewById(R.id.recyclerView);
        MaxHeightRecyclerView free = new MaxHeightRecyclerView(material, Robolectric.buildAttributeSet().build());
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (MaxHeightRecyclerView view : List.of(capped, free)) {
            // A 5000 pixel minimum with an unspecified spec would measure 5000 without a cap.
            view.setMinimumHeight(5000);
            view.measure(unspecified, unspecified);
        }
        // The cap is 300 dp in pixels; at a density of 2 that is 600.
        assertEquals(Math.round(300 * app.getResources().getDisplayMetrics().density), capped.getMeasuredHeight());
        assertEquals(5000, free.getMeasuredHeight());

        PreferencesManager prefs = new PreferencesManager(app);
        prefs.setContactTypes(new ArrayList<>(List.of(new Account("com.google", "ann@example.com", true))));
        Account back = prefs.getContactTypes().get(0);
        assertEquals("com.google", back.getAccountType());
        assertEquals("ann@example.com", back.getName());
        prefs.putString("contact.types", "abc");
        // A stored value that cannot be decoded gives an empty list instead of an exception.
        assertTrue(prefs.getContactTypes().isEmpty());
    }

    /** RoundedRectDrawable fills its bounds in its colour with rounded corners. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedRect() {
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        RoundedRectDrawable drawable = new RoundedRectDrawable(Color.RED, 20);
        // The bounds are 80 by 50, starting at 20 across and 10 down, with a corner radius of 20.
        drawable.setBounds(20, 10, 100, 60);
        drawable.draw(new Canvas(bitmap));
        // The centre of the bounds and the middle of its right edge are filled.
        assertEquals(Color.RED, bitmap.getPixel(60, 35));
        assertEquals(Color.RED, bitmap.getPixel(99, 35));
        // The bounds' own corners lie outside the rounded corners, so they stay transparent.
        assertEquals(0, bitmap.getPixel(20, 10));
        assertEquals(0, bitmap.getPixel(99, 59));
        // Pixels left of the bounds are untouched.
        assertEquals(0, bitmap.getPixel(10, 35));
    }
}
