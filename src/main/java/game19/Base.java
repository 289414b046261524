/*
 * Declares an empty public class with no fields or methods, which LayoutStub extends as its
 * supertype.
 */
package game19;

public class Base {
}
