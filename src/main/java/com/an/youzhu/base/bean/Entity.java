/*
 * Marker base type that makes its subclasses serializable; it declares no members.
 */
package com.an.youzhu.base.bean;

import java.io.Serializable;

public class Entity implements Serializable {

}
