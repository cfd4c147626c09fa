#!/usr/bin/env python3
"""Unpacks each AAR of target/aar-files: its res/ and manifest to target/unpacked/<name>/ for
aapt, its classes.jar (and libs/*.jar) into target/classes for the class path."""
import io, os, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
for name in sorted(os.listdir(os.path.join(target, "aar-files"))):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(target, "unpacked", name[:-4])
    with zipfile.ZipFile(os.path.join(target, "aar-files", name)) as aar:
        for entry in aar.namelist():
            if entry.startswith("res/") or entry == "AndroidManifest.xml":
                aar.extract(entry, out)
            elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for member in jar.namelist():
                        if not member.startswith("META-INF/") and not os.path.exists(os.path.join(classes, member)):
                            jar.extract(member, classes)
