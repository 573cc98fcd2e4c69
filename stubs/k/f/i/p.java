// Stand-in for the HTTP request library k.f.i (not served): q(path) makes a form POST, m(url) a GET.
package k.f.i;

public class p extends r {
    private p(String url, boolean post) {
        super(url, post);
    }

    public static p q(String url) {
        return new p(url, true);
    }

    public static p m(String url) {
        return new p(url, false);
    }
}
