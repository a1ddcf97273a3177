package com.obtalia.reloaded.push.c2dm;

/**
 * One push setting of a registration, as the push server lists it.
 */
public class RegistrationSetting {

	private String id;
	private String name;
	private boolean enabled;

	RegistrationSetting(String id, String name, boolean enabled) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
