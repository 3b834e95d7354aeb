// Stand-in for the small reactive library that if_.c_2 and if_.d_2 build on: a disposable.
package me;

public interface c_2 {
    void dispose();
}
