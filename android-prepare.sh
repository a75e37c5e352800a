#!/bin/bash
# Run by Maven in generate-sources, after dependency:copy-dependencies put every AAR in target/aars/.
# 1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes, which is on every class path;
# 2. build the asset databases from src/main/sql/NAME.sql into target/assets/NAME, beside a copy of src/main/assets;
# 3. link src/main/res with every AAR's res/ using Debian's aapt: R.java for the app and for each
#    library package (target/generated-sources/r) and the resource apk target/resources.ap_ (with assets).
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res); pkgs=()
for aar in target/aars/*.aar; do
  d=${aar%.aar}
  [ "$d" -nt "$aar" ] || { rm -rf "$d"; unzip -qo "$aar" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf target/assets; mkdir -p target/assets target/generated-sources/r
cp -r src/main/assets/. target/assets/
for sql in src/main/sql/*.sql; do
  sqlite3 "target/assets/$(basename "$sql" .sql)" < "$sql"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A target/assets "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
