/**
 * Opens url through the midlet. With exitFirst it stores the address and shuts down; otherwise it
 * shuts down only if openUrl succeeds. It returns true unless a Throwable was caught.
 */
public final class UrlLauncher {
	public final boolean launchUrl(CString url, boolean exitFirst) {
		String address = ByteStrings.bufferToString(url);
		texasholdem09 midlet = texasholdem09.instance;
		boolean launched = false;
		// The setting is read, but its value is not used.
		ByteStrings.bufferToString(App.getProperty(ByteStrings.stringToBuffer("Browser-Launch-Enabled")));

		try {
			if(exitFirst) {
				midlet.hasUrl = true;
				midlet.pendingUrl = address;
				midlet.shutdown();
			} else if(midlet.openUrl(address)) {
				midlet.shutdown();
			}

			launched = true;
		} catch (Throwable ignored) {
			;
		}

		return launched;
	}
}
