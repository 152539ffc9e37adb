/*
 * Application entry point that turns on ACRA crash reporting and adds MainModule to RoboGuice's
 * module list.
 */
package velnezo.android;

import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import velnezo.android.module.MainModule;

import roboguice.application.RoboApplication;

import com.google.inject.Module;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class MainApplication extends RoboApplication {
	@Override
	public void onCreate() {
		// Runs before super.onCreate so crash reporting is active for the rest of startup.
		ACRA.init(this);
		super.onCreate();
	}	
	
	@Override
	protected void addApplicationModules(List<Module> modules)
	{
		// MainModule receives the application's AssetManager at construction.
		modules.add(new MainModule(getAssets()));
	}	
}
