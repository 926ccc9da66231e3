#!/bin/bash
# Unpacks the AARs that Maven resolved (target/aars.txt), puts their classes in target/classes,
# and makes R and the resource package (target/app.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aar gen && mkdir -p aar gen classes
res=() pkgs=()
for a in $(tr ':' ' ' < aars.txt); do
  d=aar/$(basename "$a" .aar) && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F app.ap_
javac -nowarn -d classes $(find gen -name '*.java')
