#!/usr/bin/env bash
# Links the app's manifest, res/ and assets/ with the res/ of every unpacked AAR through Debian's aapt,
# into target/resources.ap_ (read by Robolectric), and generates the R classes the code imports.
# Usage: link-resources.sh <unpacked AAR dir> <build dir> <framework-res.apk>
set -euo pipefail
aars=$1 out=$2 framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
# R classes that the code imports besides the app's own (never the hand-written alps ids)
packages=com.welsarex.zen.framework:com.dorravik.studio.paintorcore:com.bradavex.libpref:com.qq.e:com.qq.e.union.tt
args=(-S "$base/src/main/res")
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" --extra-packages "$packages" -I "$framework" -F "$out/resources.ap_"
