/*
 * Holds a public reference to one BAT.
 */
package veltevan;

import jalterix.dataService.BAT;

/**
 * Wraps a snapshot image (BAT), which can be the source of a split mirror pair.
 */
public class DummyBAT {
    public BAT realBAT;

    public DummyBAT(BAT realBAT) {
        this.realBAT = realBAT;
    }
}
