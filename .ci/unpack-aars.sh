#!/usr/bin/env bash
# Unpacks each AAR that the build copied into <dir> (as <name>.aar) into <dir>/<name>/ (classes.jar, res/, AndroidManifest.xml).
set -euo pipefail
for aar in "$1"/*.aar; do
  name=$(basename "$aar" .aar)
  [ "$aar" -nt "$1/$name/classes.jar" ] || continue
  rm -rf "${1:?}/$name" && unzip -q -o "$aar" -d "$1/$name"
  touch "$1/$name/classes.jar"
done
