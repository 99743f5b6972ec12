/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.player.game.union.model;

public final class UnionModelHolder {



}
