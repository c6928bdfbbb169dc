/*
 * PrintStream that writes the current indent after each println of a String or of nothing, so the
 * following output starts indented; indent adds one tab and outdent removes one.
 */
package ch.velsatec.jferret;

import java.io.OutputStream;
import java.io.PrintStream;

public class IndentedPrintStream extends PrintStream {
  String indent = "";

  public IndentedPrintStream(OutputStream out) {
    super(out);
  }

  public void indent() {
    indent += "\t";
  }

  public void outdent() throws IndexOutOfBoundsException {
    // With no tab left, substring(1) on the empty string throws.
    indent = indent.substring(1);
  }

  public void println(String s)
  {
    super.println(s);
    print(indent);
  }

  public void println() {
    super.println();
    print(indent);
  }
}
