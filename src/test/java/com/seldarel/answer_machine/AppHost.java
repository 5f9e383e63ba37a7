package com.seldarel.answer_machine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldarel.settings.CurrentSettings;
import com.seldarel.settings.DefaultSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that the tests share: the app's singletons made anew for each test, media
 * that Robolectric's MediaPlayer can play (each sound lasts one second), and following the
 * screen that an activity starts.
 */
final class AppHost {
	static final int SOUND_MS = 1000;
	static final List<ShadowMediaPlayer> players = new ArrayList<>();

	static void reset() throws Exception {
		for (Class<?> singleton : new Class<?>[] { DefaultSettings.class, CurrentSettings.class, MyPhoneStateListener.class }) {
			Field instance = singleton.getDeclaredField("thisInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		MyPhoneStateListener.callAnswered = false;
		MyPhoneStateListener.CallerNo = "";
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	static File messageFile(String name) throws Exception {
		File file = new File(DefaultSettings.getInstance(context()).getMessagePath(context(), name));
		file.createNewFile();
		return file;
	}

	static File callerTune() throws Exception {
		File file = new File(DefaultSettings.getInstance(context()).getSetting(context(), DefaultSettings.CALLER_TUNE_FILE_NAME));
		file.createNewFile();
		return file;
	}

	static DataSource raw(int id) {
		return DataSource.toDataSource("android.resource://com.seldarel.answer_machine/" + id);
	}

	/** The data sources played so far, in order. */
	static List<DataSource> played() {
		List<DataSource> sources = new ArrayList<>();
		for (ShadowMediaPlayer player : players) sources.add(player.getDataSource());
		return sources;
	}

	static void playFor(int sounds) {
		for (int index = 0; index < sounds; index++) {
			ShadowLooper.idleMainLooper(SOUND_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Builds and shows the screen that the given one asked to start. */
	static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Lets the main looper run until the condition holds, for at most ten seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int waited = 0; !condition.call() && waited < 10000; waited += 20) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
