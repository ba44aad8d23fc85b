package nu.brivotra.wberg.chica.model;

import java.io.Serializable;

/**
 * A pattern's theme. Declares no members yet.
 */
public class Theme implements Serializable {
}
