/*
 * Stand-in for CDSApp, the Java face of the native collaboration application, which is not to be
 * had here. It does the session's networking for real over TCP: a program listens on a port,
 * others connect to it, each lists the other, and a start reaches all of them. The shared scene
 * itself is not rendered.
 */
package ch.velsatec.jferret.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import org.elvatia.Inventor.Swing.viewers.SoSwingExaminerViewer;
import org.elvatia.Inventor.nodes.SoGroup;

public class CDSApp {
  private static final String hello = "HELLO";
  private static final String start = "START";

  private static SoSwingExaminerViewer viewer;
  private static SoGroup rootGroup, cdsGroup;

  private static ServerSocket server;
  private static Thread acceptor;
  private static String localName;
  /** Connected peers, in the order of their names in computers. */
  private static final Vector peers = new Vector();
  private static final Vector computers = new Vector();
  private static volatile boolean listChanged = false;
  private static volatile boolean startReceived = false;

  public static boolean init(SoSwingExaminerViewer viewer, Object sceneImpl,
      SoGroup rootGroup, Object rootImpl, SoGroup cdsGroup, Object cdsImpl) {
    CDSApp.viewer = viewer;
    CDSApp.rootGroup = rootGroup;
    CDSApp.cdsGroup = cdsGroup;
    return true;
  }

  /** Listens on the port and accepts peers in the background. */
  public static synchronized boolean startCVE(String port) {
    stopCVE();
    try {
      server = new ServerSocket(Integer.parseInt(port.trim()));
    } catch (NumberFormatException | IOException e) {
      return false;
    }
    localName = "localhost:" + server.getLocalPort();
    final ServerSocket listening = server;
    acceptor = new Thread("CDSApp accept") {
      public void run() {
        try {
          while (true) {
            Socket socket = listening.accept();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            if (line != null && line.startsWith(hello + " ")) {
              addPeer(socket, socket.getInetAddress().getHostAddress() + ":" + line.substring(hello.length() + 1));
            } else {
              socket.close();
            }
          }
        } catch (IOException e) {
          // closed by stopCVE
        }
      }
    };
    acceptor.setDaemon(true);
    acceptor.start();
    return true;
  }

  /** Connects to a listening peer and tells it which port this program listens on. */
  public static boolean connect(String address, String port) {
    try {
      Socket socket = new Socket(address, Integer.parseInt(port.trim()));
      String listenPort = server == null ? "0" : String.valueOf(server.getLocalPort());
      new PrintWriter(socket.getOutputStream(), true).println(hello + " " + listenPort);
      addPeer(socket, address + ":" + port.trim());
      return true;
    } catch (NumberFormatException | IOException e) {
      return false;
    }
  }

  private static void addPeer(final Socket socket, final String name) throws IOException {
    final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    synchronized (CDSApp.class) {
      peers.add(socket);
      computers.add(name);
      listChanged = true;
    }
    Thread reader = new Thread("CDSApp " + name) {
      public void run() {
        try {
          String line;
          while ((line = in.readLine()) != null) {
            if (line.equals(start)) {
              startReceived = true;
            }
          }
        } catch (IOException e) {
          // the peer went away
        }
        synchronized (CDSApp.class) {
          int i = peers.indexOf(socket);
          if (i >= 0) {
            peers.remove(i);
            computers.remove(i);
            listChanged = true;
          }
        }
      }
    };
    reader.setDaemon(true);
    reader.start();
  }

  /** @return true once after each change of the computer list. */
  public static boolean isComputerListChanged() {
    boolean changed = listChanged;
    listChanged = false;
    return changed;
  }

  /** The session's computers one a line, this one first when withLocal is true. */
  public static synchronized String getComputerList(boolean withLocal) {
    StringBuilder list = new StringBuilder();
    if (withLocal && localName != null) {
      list.append(localName).append(" (this computer)\n");
    }
    for (int i = 0; i < computers.size(); i++) {
      list.append(computers.get(i)).append('\n');
    }
    return list.toString();
  }

  /** This machine's IPv4 addresses, comma separated. */
  public static String getLocalhostIPs() {
    StringBuilder ips = new StringBuilder();
    try {
      for (Enumeration n = NetworkInterface.getNetworkInterfaces(); n.hasMoreElements(); ) {
        for (Enumeration a = ((NetworkInterface) n.nextElement()).getInetAddresses(); a.hasMoreElements(); ) {
          InetAddress address = (InetAddress) a.nextElement();
          if (address instanceof Inet4Address) {
            ips.append(ips.length() > 0 ? ", " : "").append(address.getHostAddress());
          }
        }
      }
    } catch (IOException e) {
      return "unknown";
    }
    return ips.toString();
  }

  /** Tells every peer to start; counts as received here too. */
  public static synchronized void sendStart() {
    for (int i = 0; i < peers.size(); i++) {
      try {
        new PrintWriter(((Socket) peers.get(i)).getOutputStream(), true).println(start);
      } catch (IOException e) {
        // the reader thread drops it
      }
    }
    startReceived = true;
  }

  public static boolean isStartReceived() {
    return startReceived;
  }

  /** Closes the listening socket and all peers; clears the list and the start. */
  public static synchronized void stopCVE() {
    try {
      if (server != null) {
        server.close();
        // the port is free once the accept thread has left accept(); one past it may wait for this
        // lock, hence the bound
        acceptor.join(1000);
      }
      for (int i = 0; i < peers.size(); i++) {
        ((Socket) peers.get(i)).close();
      }
    } catch (IOException | InterruptedException e) {
      // closing anyway
    }
    server = null;
    localName = null;
    peers.clear();
    computers.clear();
    listChanged = true;
    startReceived = false;
  }

  /** @return true when the file reads as an Open Inventor file. */
  public static boolean openModel(String name) {
    try (BufferedReader in = new BufferedReader(new FileReader(new File(name)))) {
      String first = in.readLine();
      return first != null && first.startsWith("#Inventor");
    } catch (IOException e) {
      return false;
    }
  }
}
