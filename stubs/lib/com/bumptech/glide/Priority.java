// Stand-in for the Glide library's Priority: only the members this app calls.
package com.bumptech.glide;

public enum Priority {
    HIGH
}
