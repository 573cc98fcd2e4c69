// Stand-in for the LitePal ORM entity base class org.litepal.crud.LitePalSupport (not served): the
// entities extend it, and no caller uses any of its members.
package org.litepal.crud;

/**
 * Empty here, unlike LitePal's class, which gives entities their save and delete methods.
 */
public class LitePalSupport {
}
