// Stand-in for Terra Entity's ISummonMob (marks a summoned mob; only tested with instanceof).
package org.confluence.terraentity.api.entity;

public interface ISummonMob {
}
