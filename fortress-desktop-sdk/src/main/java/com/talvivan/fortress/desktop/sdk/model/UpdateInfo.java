package com.talvivan.fortress.desktop.sdk.model;

/**
 * Latest desktop version for each operating system; an entry stays null when there is none for it.
 */
public class UpdateInfo {

	/**
	 * One version of the desktop and the URL of its installer.
	 */
	public static class VersionInfo {

		private String version;
		private String url;
		/**
		 * True when the update to this version must be installed.
		 */
		private boolean mandatory;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean isMandatory() {
			return mandatory;
		}

		public void setMandatory(boolean mandatory) {
			this.mandatory = mandatory;
		}
	}

	private VersionInfo windows;
	private VersionInfo linux;
	private VersionInfo mac;

	public VersionInfo getWindows() {
		return windows;
	}

	public void setWindows(VersionInfo windows) {
		this.windows = windows;
	}

	public VersionInfo getLinux() {
		return linux;
	}

	public void setLinux(VersionInfo linux) {
		this.linux = linux;
	}

	public VersionInfo getMac() {
		return mac;
	}

	public void setMac(VersionInfo mac) {
		this.mac = mac;
	}
}
