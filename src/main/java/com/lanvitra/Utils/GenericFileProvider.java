package com.lanvitra.Utils;

/**
 * Has no members and adds no behaviour of its own.
 */
public class GenericFileProvider{}
