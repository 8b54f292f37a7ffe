#!/usr/bin/env bash
# Puts each AAR's classes on the class path and links src/main/res with the AARs' res through
# Debian's aapt into the R classes and the resource apk that Robolectric reads.
set -eu
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
t=$PWD/target
committed=" androidx.cardview androidx.lifecycle.process androidx.lifecycle.runtime androidx.test.core "
res=() pkgs=()
for a in "$t"/aars/*/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  # kotlinc reads the app's AAR classes apart from its own output (target/aar-classes)
  out=$t/aar-classes
  [ "$(basename "$(dirname "$d")")" = test ] && out=$t/test-classes
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$t/aar-classes" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [[ $committed == *" $p "* ]] || pkgs+=("$p")
  if [ -d "$d/res" ]; then
    # aapt, not aapt2, wants these three rewrites of library res
    r=$t/res/$(basename "$d")
    rm -rf "$r" && mkdir -p "$t/res" && cp -r "$d/res" "$r"
    find "$r" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") +format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$r" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$r")
  fi
done
# javac and the tests take them with the app's own classes
mkdir -p "$t/classes" && cp -r "$t/aar-classes/." "$t/classes"
# kapt reads the sources without the committed Dagger and Hilt outputs, which it writes again
rm -rf "$t/kapt-src" && mkdir -p "$t/kapt-src" && cp -r src/main/java/. "$t/kapt-src"
find "$t/kapt-src" \( -name '*_*Factory.java' -o -name '*_MembersInjector.java' -o -name '*_GeneratedInjector.java' \) -delete
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --custom-package com.ae.portal \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.ae.portal
P
