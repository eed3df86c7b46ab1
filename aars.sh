#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unzips each AAR that Maven copied to target/aars
# (classes into target/classes, or target/test-classes for the test ones), then runs aapt over the
# app's and the AARs' resources to make R and target/resources.ap_.
set -e
t=target
mkdir -p $t/aars/x $t/classes $t/test-classes $t/generated-sources/r
res=; pkgs=; sep=
for kind in main test; do
  classes=$t/classes; [ $kind = test ] && classes=$t/test-classes
  for a in $t/aars/$kind/*.aar; do
    [ -e "$a" ] || continue
    d=$t/aars/x/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $classes
    if [ $kind = main ]; then
      [ -d "$d/res" ] && res="$res -S $d/res"
      pkgs="$pkgs$sep$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; sep=:
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
