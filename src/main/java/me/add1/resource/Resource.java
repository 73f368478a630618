package me.add1.resource;

public class Resource {
}
