/*
 * Parses an XML document from a URL and turns each element into a reflective call on the subclass:
 * start_<qualified name>(Attributes) when it opens and end_<qualified name>() when it closes. An
 * element with no matching public method goes to startMethodNotFound or endMethodNotFound, which
 * do nothing here. All instances share one namespace-aware factory, and each parse call builds a
 * new parser with this object as the handler. Warnings, errors and fatal errors are printed to
 * standard error, prefixed with the position the parser's Locator gives.
 */
package ch.velsatec.jferret;

import java.lang.reflect.Method;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XML extends DefaultHandler {
Locator locator;

protected static SAXParserFactory factory = SAXParserFactory.newInstance(); 

static {
  factory.setNamespaceAware(true);
  // external entities are not resolved
  try {
    // Both features are set in the static block, before any parser is made, because newSAXParser
    // takes the factory's settings at the time it is called.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch(Exception err) {
    }
  }

public void characters(char[] ch, int start, int length) 
  throws SAXException
  {
  super.characters(ch, start, length);
  }

private void db(String message) 
  {
  Debug.println(this, message);
  }

public void endDocument()
  {}
/**
  * Calls the method end_&lt;qualifiedName&gt;() if the subclass has one.
  **/
public void endElement(String namespaceURI, 
                       String localName, 
                       String qualifiedName)
  { 
  
  try {
    // getMethod finds only public methods, inherited ones included. A prefixed name such as
    // "dc:title" gives "end_dc:title", which no Java method can have, so it always goes to
    // endMethodNotFound.
    Method  endMethod = getClass().getMethod("end_" +
         qualifiedName, (Class[]) null);
    endMethod.invoke(this, (Class[]) null);
    } catch(NoSuchMethodException err) {
    endMethodNotFound(namespaceURI, localName);
    } catch(Exception err) {
    error("end_" + qualifiedName + " error: " +
      err.getMessage());
    err.printStackTrace();
    }
  }

public void endMethodNotFound(String namespaceURI, String localName)
  {}

public void error(SAXParseException err)
  {
  error(err.getMessage());
  }

public void error(String message) 
  { 
  System.err.println("Error" + getLocation() + message);
  }

public void fatalError(SAXParseException err)
  {
  error(err.getMessage());
  }

private String getLocation()
  {
  // Stays ": " until the parser calls setDocumentLocator, or when it never does.
  if (locator == null) {
    return ": ";
  } else {
    String column = locator.getColumnNumber() != -1 ?
       " in column " + locator.getColumnNumber() : "";
    String line = locator.getLineNumber() != -1 ?
        " at line " + locator.getLineNumber() : " at end";
    String file  = locator.getSystemId() != null ?
        " of \"" + locator.getSystemId() + "\": " : " of file: ";
    return column + line + file;
    }
  }

public void parse(URL url)
  throws Exception
  {
  SAXParser parser = factory.newSAXParser();
  // The URL string becomes the system id, so the parser resolves relative references against it
  // and getLocation reports it.
  parser.parse(new InputSource(url.toString()), this);
  }

public void setDocumentLocator(Locator locator) 
  {
  db("Locator: " + locator);
  this.locator = locator;
  }

public void startDocument()
  {}
/**
  * Calls the method start_&lt;qualifiedName&gt;(Attributes) if the
  * subclass has one.
  **/
public void startElement(String namespaceURI,
                         String localName,
                         String qualifiedName,
                         Attributes attributes)
  throws SAXException
  {
  try {
    // The callback must take exactly one Attributes parameter to be found.
    Class[] classes = { Attributes.class };
    Method  startMethod = getClass().getMethod("start_" +
         qualifiedName, classes);
    Object[] args = { attributes };
    startMethod.invoke(this, args);
    } catch(NoSuchMethodException err) {
    startMethodNotFound(namespaceURI, localName, attributes);
    } catch(Exception err) {
    error("start_" + qualifiedName + " error: " +
      err.getMessage());
    err.printStackTrace();
    }
  }

public void startMethodNotFound
          (String namespaceURI, String localName, Attributes attributes)
  {}

public void warning(SAXParseException err)
  { 
  error(err.getMessage());
  }
}
