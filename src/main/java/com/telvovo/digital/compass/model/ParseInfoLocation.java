/*
 * An empty class: it declares no fields or methods.
 */
package com.telvovo.digital.compass.model;

public class ParseInfoLocation {
}
