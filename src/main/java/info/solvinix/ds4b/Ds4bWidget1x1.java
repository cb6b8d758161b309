package info.solvinix.ds4b;

/**
 * width = 1  height:1
 */
public class Ds4bWidget1x1 extends Ds4bWidget {
}
