/*
 * Empty class with no fields or methods, so nothing in it runs.
 */
package com.selnenia.beiruting.data.server;

public class EventServer {

}
