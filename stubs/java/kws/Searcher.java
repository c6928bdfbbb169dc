/*
 * Stand-in for the keyword-spotting searcher, which is not to be had here: both its search server
 * and its local program LSEsearch.exe. It searches for real over a stand-in index, one text file
 * per meeting channel, <meeting>-ch<n>.binlat, one recognised word a line: START END WORD CONF
 * (seconds), and answers in the form that KWS.parse reads.
 *
 *   java kws.Searcher PORT INDEX_DIR      serves the queries of KWS.runSearcher(query, pc, port)
 *   java kws.Searcher -data-dir-path DIR ... &SRC=FILE ... -q QUERY    answers as LSEsearch.exe on stdout
 */
package kws;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Searcher {
  private static final Pattern timeLimit = Pattern.compile("t\\((\\S+)\\) ([<>]) (\\S+)", Pattern.CASE_INSENSITIVE);
  private static final Pattern hoursMinutes = Pattern.compile("(?:(\\d+)h)?(?:(\\d+)m)?", Pattern.CASE_INSENSITIVE);

  /** One recognised word of a channel. */
  static class Word {
    double start, end, conf;
    String word;
  }

  /** One hit: the file, the index of its first word, and how many words it spans. */
  static class Hit {
    String file;
    int first, length;
    double conf;
  }

  public static void main(String[] args) throws IOException {
    if (args[0].startsWith("-")) {
      Map<String, String> options = new HashMap<String, String>();
      List<String> sources = new ArrayList<String>();
      for (int i = 0; i < args.length; i++) {
        if (args[i].startsWith("&SRC=")) {
          sources.add(args[i].substring("&SRC=".length()));
        } else if (args[i].equals("-q")) {
          options.put("-q", String.join(" ", Arrays.copyOfRange(args, i + 1, args.length)));
          break;
        } else if (i + 1 < args.length && !args[i + 1].startsWith("-") && !args[i + 1].startsWith("&")) {
          options.put(args[i], args[++i]);
        }
      }
      String query = options.get("-q");
      boolean phrase = query.startsWith("\"\"");
      System.out.print(search(new File(options.get("-data-dir-path")), sources.isEmpty() ? null : sources, query, phrase,
          number(options.get("-max-results"), 25), number(options.get("-time-delta"), 15),
          number(options.get("-fwd-nodes-count"), 3), number(options.get("-bck-nodes-count"), 3)));
    } else {
      serve(new ServerSocket(Integer.parseInt(args[0])), new File(args[1]));
    }
  }

  /** Answers one query a connection, then closes it. */
  public static void serve(ServerSocket server, File dir) throws IOException {
    while (true) {
      try (Socket socket = server.accept()) {
        String query = readUntilPause(socket);
        List<String> sources = new ArrayList<String>();
        Map<String, String> options = new HashMap<String, String>();
        String expression = "";
        String[] tokens = query.trim().split("\\s+");
        for (int i = 0; i < tokens.length; i++) {
          if (tokens[i].startsWith("&") && tokens[i].contains("=") && expression.isEmpty()) {
            String name = tokens[i].substring(1, tokens[i].indexOf('='));
            String value = tokens[i].substring(tokens[i].indexOf('=') + 1);
            if (name.equals("SRC")) {
              sources.add(value);
            } else {
              options.put(name, value);
            }
          } else {
            expression += (expression.isEmpty() ? "" : " ") + tokens[i];
          }
        }
        String answer = search(dir, sources, expression, expression.startsWith("\""),
            number(options.get("RES"), 25), number(options.get("TD"), 15),
            number(options.get("FNC"), 3), number(options.get("BNC"), 3));
        OutputStream out = socket.getOutputStream();
        out.write(answer.getBytes("UTF-8"));
        out.flush();
      }
    }
  }

  /** The client keeps its side open: read until nothing comes for a short while. */
  private static String readUntilPause(Socket socket) throws IOException {
    ByteArrayOutputStream query = new ByteArrayOutputStream();
    InputStream in = socket.getInputStream();
    byte[] buffer = new byte[4096];
    socket.setSoTimeout(5000);
    try {
      for (int n; (n = in.read(buffer)) > 0; ) {
        query.write(buffer, 0, n);
        socket.setSoTimeout(300);
      }
    } catch (SocketTimeoutException pause) {
      // the query is complete
    }
    return query.toString("UTF-8");
  }

  private static int number(String value, int defaultValue) {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Seconds of "XhYm". */
  private static double seconds(String hm) {
    Matcher m = hoursMinutes.matcher(hm);
    if (!m.matches()) {
      return 0;
    }
    return (m.group(1) == null ? 0 : 3600 * Integer.parseInt(m.group(1)))
        + (m.group(2) == null ? 0 : 60 * Integer.parseInt(m.group(2)));
  }

  static List<Word> read(File file) throws IOException {
    List<Word> words = new ArrayList<Word>();
    for (String line : Files.readAllLines(file.toPath())) {
      String[] f = line.trim().split("\\s+");
      if (f.length == 4) {
        Word w = new Word();
        w.start = Double.parseDouble(f[0]);
        w.end = Double.parseDouble(f[1]);
        w.word = f[2].toUpperCase();
        w.conf = Double.parseDouble(f[3]);
        words.add(w);
      }
    }
    return words;
  }

  /**
   * Searches the files named in sources (all index files when null) for the expression: words
   * each on their own, or a phrase; "t(W) > XhYm" and "t(W) < XhYm" limiting W's start; "A < B"
   * and "A > B", A before or after B in the same channel within timeDelta seconds.
   */
  static String search(File dir, List<String> sources, String expression, boolean phrase,
      int maxResults, int timeDelta, int fwdNodes, int bwdNodes) throws IOException {
    String query = expression.replace("\"", "").trim().toUpperCase();
    String[] terms = query.split("\\s+");
    double since = -1, to = Double.MAX_VALUE;
    Matcher limits = timeLimit.matcher(query);
    while (limits.find()) {
      terms = new String[] {limits.group(1)};
      if (limits.group(2).equals(">")) {
        since = seconds(limits.group(3));
      } else {
        to = seconds(limits.group(3));
      }
    }
    String order = terms.length == 3 && (terms[1].equals("<") || terms[1].equals(">")) ? terms[1] : null;

    String[] names = dir.list();
    Arrays.sort(names);
    List<Hit> hits = new ArrayList<Hit>();
    Map<String, List<Word>> files = new HashMap<String, List<Word>>();
    for (String name : names) {
      if (!name.endsWith(".binlat") || (sources != null && !sources.contains(name))) {
        continue;
      }
      List<Word> words = read(new File(dir, name));
      files.put(name, words);
      for (int i = 0; i < words.size(); i++) {
        Word w = words.get(i);
        if (w.start <= since || w.start >= to) {
          continue;
        }
        if (order != null) {
          if (w.word.equals(terms[0]) && near(words, w, terms[2], order.equals("<") ? timeDelta : -timeDelta)) {
            hits.add(hit(name, i, 1, w.conf));
          }
        } else if (phrase) {
          int n = 0;
          double conf = 1;
          while (n < terms.length && i + n < words.size() && words.get(i + n).word.equals(terms[n])) {
            conf = Math.min(conf, words.get(i + n).conf);
            n++;
          }
          if (n == terms.length) {
            hits.add(hit(name, i, n, conf));
          }
        } else if (Arrays.asList(terms).contains(w.word)) {
          hits.add(hit(name, i, 1, w.conf));
        }
      }
    }
    hits.sort((a, b) -> Double.compare(b.conf, a.conf));

    StringBuilder answer = new StringBuilder();
    for (Hit hit : hits.subList(0, Math.min(maxResults, hits.size()))) {
      List<Word> words = files.get(hit.file);
      Word first = words.get(hit.first), last = words.get(hit.first + hit.length - 1);
      answer.append("HYPOTHESIS: /").append(hit.file).append(" NUM_KWDS 1\n");
      answer.append(entry("KWD", first.word, first.start, last.end, hit.conf));
      // the context stays within the utterance: it stops at a pause of a second or more
      int from = hit.first, until = hit.first + hit.length;
      while (from > 0 && hit.first - from < bwdNodes && words.get(from).start - words.get(from - 1).end < 1) {
        from--;
      }
      while (until < words.size() && until - hit.first - hit.length < fwdNodes
          && words.get(until).start - words.get(until - 1).end < 1) {
        until++;
      }
      for (int i = from; i < until; i++) {
        Word w = words.get(i);
        answer.append(entry("WORD", w.word, w.start, w.end, w.conf));
      }
    }
    return answer.toString();
  }

  /** Whether other occurs after w (delta > 0) or before it (delta < 0) within |delta| seconds. */
  private static boolean near(List<Word> words, Word w, String other, int delta) {
    for (Word o : words) {
      double d = o.start - w.start;
      if (o != w && o.word.equals(other) && (delta > 0 ? d >= 0 && d <= delta : d <= 0 && d >= delta)) {
        return true;
      }
    }
    return false;
  }

  private static Hit hit(String file, int first, int length, double conf) {
    Hit hit = new Hit();
    hit.file = file;
    hit.first = first;
    hit.length = length;
    hit.conf = conf;
    return hit;
  }

  private static String entry(String kind, String word, double start, double end, double conf) {
    return String.format(Locale.US, "%s %s START %.2f END %.2f CONF %.2f\n", kind, word, start, end, conf);
  }
}
