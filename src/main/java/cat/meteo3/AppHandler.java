/*
 * A Handler that unpacks each Message's data Bundle and forwards it to the AppActivity given at
 * construction, by calling refresh.
 */
package cat.meteo3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AppHandler extends Handler {

    //CONTROLS
	private AppActivity activity = null;

	//CONSTRUCTORS
	public AppHandler(AppActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        activity.refresh(bundle);
    }
	
}
