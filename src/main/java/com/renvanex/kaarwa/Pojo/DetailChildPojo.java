/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.renvanex.kaarwa.Pojo;

public class DetailChildPojo {
}
