/*
 * Being a HashMap, any key can be put, and a missing attribute reads as null.
 */
package com.ixralin.bean;

import java.util.HashMap;

/**
 * The weather reply: each attribute of the server's result under its name.
 */
public class WeatherBean extends HashMap<String, String> {

	private static final long serialVersionUID = 2470519302937405216L;
}
