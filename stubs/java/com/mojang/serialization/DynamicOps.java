// A stand-in for DataFixerUpper's DynamicOps: names the serialized form (here only JSON) that a codec reads.
package com.mojang.serialization;

public interface DynamicOps<T> {}
