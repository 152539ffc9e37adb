/*
 * Guice module that wires the application's services: configure binds each service interface to
 * its implementation, binds three classes with no target so Guice builds them itself, and then
 * turns the pairs in the app.properties asset into named String constants. The AssetManager given
 * to the constructor is used only for that property load.
 */
package velnezo.android.module;

import android.content.res.AssetManager;
import android.util.AndroidRuntimeException;

import com.facebook.android.FacebookService;
import com.facebook.android.FacebookServiceImpl;
import com.google.inject.name.Names;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import velnezo.android.billing.BillingSecurity;
import velnezo.android.billing.BillingService;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.event.GlobalEventManagerImpl;
import velnezo.android.service.ActivitySupportService;
import velnezo.android.service.ActivitySupportServiceImpl;
import velnezo.android.service.AnalyticsService;
import velnezo.android.service.AnalyticsServiceImpl;
import velnezo.android.service.ApplicationSettingsService;
import velnezo.android.service.ApplicationSettingsServiceImpl;
import velnezo.android.service.CharacterService;
import velnezo.android.service.CharacterServiceImpl;
import velnezo.android.service.CommunicationService;
import velnezo.android.service.CommunicationServiceImpl;
import velnezo.android.service.ConnectionListener;
import velnezo.android.service.FontService;
import velnezo.android.service.FontServiceImpl;
import velnezo.android.service.PlayerService;
import velnezo.android.service.PlayerServiceImpl;
import velnezo.android.service.SoundService;
import velnezo.android.service.SoundServiceImpl;

import roboguice.config.AbstractAndroidModule;

/**
 * Main module of the application. Binds all crucial services.
 * 
 */
public class MainModule extends AbstractAndroidModule {

	/**
	 * Must be non-null by the time configure runs, since bindProperties opens the asset through
	 * it.
	 */
	private final AssetManager assetManager;
	
	public MainModule(AssetManager assetManager) {
		this.assetManager = assetManager;
	}
	
    @Override
    protected void configure() {
		bind(CommunicationService.class).to(CommunicationServiceImpl.class);
		// GlobalEventManagerImpl is marked @Singleton, so all injections of GlobalEventManager
		// share one instance and one worker queue.
		bind(GlobalEventManager.class).to(GlobalEventManagerImpl.class);
		// Untargetted bindings: Guice constructs the class itself for these three.
		bind(ConnectionListener.class);
		bind(BillingService.class);
		bind(BillingSecurity.class);
		bind(PlayerService.class).to(PlayerServiceImpl.class);
		bind(SoundService.class).to(SoundServiceImpl.class);
		bind(FontService.class).to(FontServiceImpl.class);
		bind(ApplicationSettingsService.class).to(ApplicationSettingsServiceImpl.class);
		bind(FacebookService.class).to(FacebookServiceImpl.class);
		bind(CharacterService.class).to(CharacterServiceImpl.class);
		bind(AnalyticsService.class).to(AnalyticsServiceImpl.class);
		bind(ActivitySupportService.class).to(ActivitySupportServiceImpl.class);

		bindProperties();
    }

    private void bindProperties() {
    	Properties props = new Properties();
    	
    	try {
			// try-with-resources closes the stream even when load throws.
			try (InputStream is = assetManager.open("app.properties")) {
				props.load(is);
			}
		} catch (IOException e) {
			// The checked IOException is wrapped in an unchecked one, so a missing or unreadable
			// asset makes module configuration fail instead of leaving the properties unbound.
			throw new AndroidRuntimeException(e);
		}
		
    	// Each key becomes a String bound under @Named(key); AnalyticsServiceImpl's
    	// @Named("uaCode") parameter is filled this way.
    	Names.bindProperties(binder(), props);
	}
    
}
