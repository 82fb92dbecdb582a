package com.igexin.push.core.model;

import java.util.List;

// A node of a configured dependency graph: its id, the ids it depends on and how many nodes depend on it.
public class DependencyNode {
    public String id;
    public List<String> dependencies;
    public int refCount;
}
