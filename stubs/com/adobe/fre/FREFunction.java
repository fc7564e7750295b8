/*
 * Stand-in for Adobe AIR's Java extension API (com.adobe.fre), which no registry serves.
 */
package com.adobe.fre;

/**
 * A function that ActionScript calls by its name in the context's function map.
 */
public interface FREFunction {
	FREObject call(FREContext ctx, FREObject[] args);
}
