// Stand-in for GoetyAwaken's VaultSharedData (vault state shared with clients; no member is used).
package com.k1sak1.goetyawaken.common.blocks.entity.vault;

public class VaultSharedData {
}
