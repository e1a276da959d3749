package com.fensatec.util;

public enum AgeGroup {

	UNDER8,

	OVER8,

	OVER16,

	ADULT
}
