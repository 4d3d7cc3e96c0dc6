// Stand-in for the apkplug plug-in framework: told the outcome of a plug-in install (5 updated, 7 installed, other values failed).
package org.apkplug.Bundle;

import org.osgi.framework.Bundle;

public interface installCallback {

    void callback(int state, Bundle bundle);
}
